/*
 * Stand-in for the TSP server's designated driving (orders, order detail, driver, cancel, city prices).
 */
package com.lanvevik.mrn.stub.tspserver;

final class DesignatedEndpoints
{
	private DesignatedEndpoints()
	{
	}

	static void register(final TspStubStore store)
	{
	}
}
