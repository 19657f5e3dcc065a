/*
 * Stand-in for the TSP server's guest book (message with attachments, picture upload).
 */
package com.lanvevik.mrn.stub.tspserver;

final class GuestBookEndpoints
{
	private GuestBookEndpoints()
	{
	}

	static void register(final TspStubStore store)
	{
	}
}
