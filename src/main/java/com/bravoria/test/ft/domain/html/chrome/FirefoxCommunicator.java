/*
 * Sends requests to a browser add-on and returns its replies, choosing the transport from the
 * system property rft.useffwebext when the instance is built. If it is set, messages go through
 * the superclass's sendMessage. Otherwise each request is printed to standard output and one line
 * is read back from standard input on a single worker thread, waiting at most two seconds.
 * getTheCommunicator hands out one cached instance, and the message counters are static and
 * shared.
 */
package com.bravoria.test.ft.domain.html.chrome;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FirefoxCommunicator extends ChromeCommunicator
{

	static long sentCounter = 0;
	static long receiveCounter = 0;
	ExecutorService es = null;
	Scanner scanner = null;
	protected static final FtDebug debug = new FtDebug("FFCommunicator");
	/**
	 * Boolean.getBoolean is true only when the property equals "true", ignoring case. The scanner
	 * and executor are created only when it is false.
	 */
	final boolean useFFWebExt = Boolean.getBoolean("rft.useffwebext");
	/**
	 * Written only on the web-extension path, and it keeps the last reply there.
	 */
	String response;

	private FirefoxCommunicator()
	{
		if (FtDebug.DEBUG)
			debug.verbose("FireFoxCommunicator CTOR , use ffWebExt ? " + useFFWebExt);
		if (!useFFWebExt)
		{
			scanner = new Scanner(System.in);
			es = Executors.newSingleThreadExecutor();
		}
	}

	@Override
	protected String sendMessage(final String message)
	{
		if (useFFWebExt)
		{

			if (FtDebug.DEBUG)
				debug.debug("Sending request [ " + ++sentCounter + "] to add-on " + message);
			response = super.sendMessage(message);
			if (FtDebug.DEBUG)
				debug.debug("Sending response [ " + sentCounter + "] to add-on  for mesg" + message);
			return response;
		}
		else
		{
			String response = null;
			// A single worker thread runs one request at a time; a task that times out is
			// cancelled, so it is not sent if still queued, and if already sent it only reads its
			// late reply before the next request.
			Future<String> res = es.submit(new Callable<String>()
			{

				@Override
				public String call() throws Exception
				{
					return fetchResponse(message);
				}

				private String fetchResponse(String request)
				{
					String response = "";

					if (FtDebug.DEBUG)
						debug.debug("Callable: Sending request [ " + ++sentCounter + "] to add-on " + request);

					System.out.print(request);
					System.out.flush();
					if (FtDebug.DEBUG)
						debug.debug("Going to read response from addon");
					response = readInComing();
					if(FtDebug.DEBUG)
						debug.debug("Response Read :"+response);
					return response;
				}

				private String readInComing()
				{
					if (FtDebug.DEBUG)
						debug.debug("ReadCounter " + ++receiveCounter);
					String ret = null;
					try
					{
						// Reads up to the next line terminator. If no line can be read, the
						// exception is logged and null is returned.
						ret = scanner.nextLine();
					} catch (Exception e)
					{
						debug.stackTrace("Exception in readInComing", e, 2);
					}
					if (FtDebug.DEBUG)
						debug.debug("Returning response: " + ret);
					return ret;
				}

			});
			
			try
			{
				// On timeout, interruption or a failed task, response stays null.
				response = res.get(2000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e)
			{
				debug.debug("INTERRUPTED EXCEPTION IN SEND MESSAGE");
			} catch (ExecutionException e){
				debug.debug("Execution EXCEPTION IN SEND MESSAGE");
			} catch (TimeoutException e)
			{
				debug.error("TIMEOUT EXCEPTION IN THE  SENDMESSAGE METHOD!!, will return null back");
				res.cancel(false);
			}
			if (FtDebug.DEBUG)
				debug.debug("response is " + (response == null ? "<NULL>" : response));
			// A null reply, including one from a failed read, becomes this placeholder, so this
			// path never returns null.
			return response == null ? "{ \"retVal\" : \"null\" }" : response;
		}
	}

	static FirefoxCommunicator theCommunicator = null;

	/**
	 * Builds the instance on the first call and returns that same instance on later calls.
	 */
	public static IBrowserCommunicator getTheCommunicator()
	{
		if (theCommunicator != null)
		{
			if (FtDebug.DEBUG)
				debug.debug("Using cached FFCommunicator");
			return theCommunicator;
		}
		theCommunicator = new FirefoxCommunicator();
		return theCommunicator;
	}

	@Override
	public String getBrowserName()
	{
		return "FIREFOX";
	}
}
