/*
 * Stand-in for the TSP server's personal center (user info and avatar, password, messages, vehicles, contract, data traffic, versions).
 */
package com.lanvevik.mrn.stub.tspserver;

final class PersonalEndpoints
{
	private PersonalEndpoints()
	{
	}

	static void register(final TspStubStore store)
	{
	}
}
