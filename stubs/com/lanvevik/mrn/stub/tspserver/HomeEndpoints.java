/*
 * Stand-in for the TSP server's home and car tab (weather, fuel prices, rank and share, health report, violations).
 */
package com.lanvevik.mrn.stub.tspserver;

final class HomeEndpoints
{
	private HomeEndpoints()
	{
	}

	static void register(final TspStubStore store)
	{
	}
}
