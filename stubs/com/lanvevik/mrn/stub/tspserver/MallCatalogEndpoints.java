/*
 * Stand-in for the TSP server's mall catalogue (product lists, product detail, discounts, comments).
 */
package com.lanvevik.mrn.stub.tspserver;

final class MallCatalogEndpoints
{
	private MallCatalogEndpoints()
	{
	}

	static void register(final TspStubStore store)
	{
	}
}
