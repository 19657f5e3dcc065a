/*
 * Stand-in for the TSP server's mall orders (addresses, orders and their states, invoices, comments written).
 */
package com.lanvevik.mrn.stub.tspserver;

final class MallOrderEndpoints
{
	private MallOrderEndpoints()
	{
	}

	static void register(final TspStubStore store)
	{
	}
}
