/*
 * Stand-in for the TSP server's map update (the car's map authorities and activation codes).
 */
package com.lanvevik.mrn.stub.tspserver;

final class MapUpdateEndpoints
{
	private MapUpdateEndpoints()
	{
	}

	static void register(final TspStubStore store)
	{
	}
}
