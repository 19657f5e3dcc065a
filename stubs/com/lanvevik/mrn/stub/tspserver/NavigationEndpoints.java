/*
 * Stand-in for the TSP server's navigation (favourite places, send a place to the car, the car's position).
 */
package com.lanvevik.mrn.stub.tspserver;

final class NavigationEndpoints
{
	private NavigationEndpoints()
	{
	}

	static void register(final TspStubStore store)
	{
	}
}
