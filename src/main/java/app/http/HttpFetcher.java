/*
 * Two static helpers issue a request to a URL and return the whole body as text. They return null
 * when the URL is malformed or any I/O step fails, and disconnect in finally either way.
 */
package app.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpFetcher
{
	
	/**
	 * readLine drops each line terminator and "\n" is appended, so a body "a\r\nb" comes back as
	 * "a\nb\n", and an empty body gives "". Bytes are decoded with the platform default charset.
	 * getInputStream throws for error statuses such as 404, which ends up as null here.
	 */
	public static String fetchText(String url)
	{

		String response = null;
		HttpURLConnection conn = null;
		
		try
		{
			URL link = new URL(url);

			conn = (HttpURLConnection) link.openConnection();
			conn.connect();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			
			String line;
			StringBuilder sb = new StringBuilder();
			
			while ((line = in.readLine()) != null)
			{
				sb.append(line + "\n");;
			}

			in.close();

			response = sb.toString();
		} 
		catch (MalformedURLException e)
		{
			
		}
		catch (IOException e)
		{
			
		}
		finally
		{
			if (conn != null)
			{
				try
				{
					conn.disconnect();
				}
				catch (Exception r) {}
			}
		}
		
		return response;

	}
	
	/**
	 * Same as fetchText, but the connection is cast to HttpsURLConnection, so the URL must use the
	 * https scheme.
	 */
	public static String fetchSecureText(String url)
	{

		String response = null;
		HttpsURLConnection conn = null;
		
		try
		{
			URL link = new URL(url);

			conn = (HttpsURLConnection) link.openConnection();
			conn.connect();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			
			String line;
			StringBuilder sb = new StringBuilder();
			
			while ((line = in.readLine()) != null)
			{
				sb.append(line + "\n");;
			}

			in.close();

			response = sb.toString();
		} 
		catch (MalformedURLException e)
		{
			
		}
		catch (IOException e)
		{
			
		}
		finally
		{
			if (conn != null)
			{
				try
				{
					conn.disconnect();
				}
				catch (Exception r) {}
			}
		}
		
		return response;

	}

}
