/*
 * Drives TspService calls from the test thread and waits on Robolectric's paused main looper for
 * TspCallback to report. Both callback methods store their result in fields and set mDone, which
 * awaitAnswer polls and then clears, so each request must be followed by awaitAnswer before the
 * next one starts. The tests cover a login followed by a user-info request with the returned
 * token, the two failure paths with their codes and texts, and that the requests TspStubServer
 * logs never hold a password.
 */
package com.lanvevik.mrn.tsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.stub.tspserver.TspStubServer;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.tsp.jsondata.TspLogin;

import org.apache.http.message.BasicHeader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Account requests through TspService / TspRequest / TspHandler against the TSP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TspAccountTest
{
	/**
	 * These must match the account TspStubServer serves: the first test asserts that NAME and VIN
	 * come back in the user info.
	 */
	private static final String NAME = "capsatest";
	private static final String PASSWORD = "Capsa2016";
	private static final String VIN = "LCAPSA00000000001";

	/**
	 * Set on either callback path, and read and cleared only by awaitAnswer.
	 */
	private boolean mDone;
	/**
	 * JUnit builds a new instance for each test, so mItem stays null unless a success arrives,
	 * which the failure tests assert.
	 */
	private TspItem mItem;
	private int mFailCode;
	private String mFailMsg;

	private final TspCallback mCallback = new TspCallback()
	{
		@Override
		public void onTspSuccess(TspItem tspItem)
		{
			mItem = tspItem;
			mDone = true;
		}

		@Override
		public void onTspFail(int errCode, String errMsg)
		{
			mFailCode = errCode;
			mFailMsg = errMsg;
			mDone = true;
		}
	};

	@Before
	public void setUp()
	{
		TspStubServer.start();
		// The login tests expect PASSWORD to work although passwordsStayOutOfTheLoggedRequestLines
		// changes it, so they depend on reset() running before each test.
		TspStubServer.reset();
	}

	/** Runs the paused main looper until the callback has been called. */
	private void awaitAnswer() throws InterruptedException
	{
		// At most 1000 rounds with a 10 ms sleep each, about 10 s; the idle after the loop runs
		// anything posted during the last sleep.
		for (int i = 0; i < 1000 && !mDone; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("no answer from the TSP stand-in", mDone);
		// Cleared so that the next call waits for a new answer; mItem keeps its old value until
		// then.
		mDone = false;
	}

	@Test
	public void loginHandsTheServersUserToTheCallback() throws Exception
	{
		TspService.getInstance(null).login(NAME, PASSWORD, "1.0", mCallback);
		awaitAnswer();
		TspUserInfoItem login = (TspUserInfoItem) mItem;
		assertEquals("10001", login.getId());
		assertNotNull(login.getAccessToken());

		// The header carries the token from the login answer, so this request can only be made
		// after the first awaitAnswer.
		TspService.getInstance(null).getUserInfo(login.getId(), new BasicHeader("accessToken", login.getAccessToken()),
				mCallback);
		awaitAnswer();
		TspUserInfoItem user = (TspUserInfoItem) mItem;
		assertEquals(NAME, user.getLoginName());
		assertEquals(login.getAccessToken(), user.getAccessToken());
		assertEquals(VIN, user.getVin());
		assertTrue(user.isTUser());
		assertFalse(user.isRenew());
	}

	@Test
	public void wrongPasswordEndsInOnTspFail() throws Exception
	{
		TspService.getInstance(null).login(NAME, "Wrong2016", "1.0", mCallback);
		awaitAnswer();
		assertNull(mItem);
		// A failed login reports TspLogin's FAIL code and the app's own string, whereas
		// updatePassword below passes the server's code and text through unchanged.
		assertEquals(TspLogin.ResponseItem.FAIL, mFailCode);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tsp_login_fail), mFailMsg);
	}

	@Test
	public void wrongOldPasswordGivesTheServersCodeAndText() throws Exception
	{
		TspService.getInstance(null).updatePassword("10001", "Wrong2016", "New2016x", null, mCallback);
		awaitAnswer();
		assertNull(mItem);
		assertEquals(400, mFailCode);
		assertEquals("原密码错误", mFailMsg);
	}

	@Test
	public void passwordsStayOutOfTheLoggedRequestLines() throws Exception
	{
		final List<String> lines = new ArrayList<String>();
		Handler handler = new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				lines.add(record.getMessage());
			}

			@Override
			public void flush()
			{
			}

			@Override
			public void close()
			{
			}
		};
		// Loggers are process-wide by name, so the handler is removed in finally; otherwise it
		// would keep collecting lines in later tests.
		Logger.getLogger("TspStubServer").addHandler(handler);
		try
		{
			// The order matters: changePassword sets Reset2016x, updatePassword needs it as the
			// old password, and the final login with New2016x succeeds only if both writes
			// happened.
			TspService.getInstance(null).changePassword("10001", "Reset2016x", mCallback);
			awaitAnswer();
			TspService.getInstance(null).updatePassword("10001", "Reset2016x", "New2016x", null, mCallback);
			awaitAnswer();
			TspService.getInstance(null).login(NAME, "New2016x", "1.0", mCallback);
			awaitAnswer();
		}
		finally
		{
			Logger.getLogger("TspStubServer").removeHandler(handler);
		}
		assertEquals("10001", ((TspUserInfoItem) mItem).getId());
		// One logged line per request, three in all; the assertion message is the offending line.
		assertEquals(3, lines.size());
		for (String line : lines)
		{
			assertFalse(line, line.contains("Reset2016x") || line.contains("New2016x"));
		}
	}
}
