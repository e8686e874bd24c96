/*
 * Sends one HTTP request on the calling thread and returns the body text. It follows the same
 * rules as HttpTask for the server override, headers, query, Basic auth and body. send blocks
 * until a reply arrives or a timeout expires, and returns null on failure without swapping in an
 * error message. Configure it with addHeader, addParam and setCredentials before calling send.
 */
package com.taltadex.driverapp.alerts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SyncHttpRequest {
	private String method;
	private String url;
	/**
	 * Null until a body has been read; send returns it unchanged.
	 */
	private String response;
	private ArrayList headers;
	private ArrayList params;
	private boolean authenticate = false;
	private String username;
	private String password;
	private String body;
	
	public SyncHttpRequest(String url, String method){
		// Uses the same server override rule as HttpTask.
		this.url = HttpTask.serverUrl(url);
		this.method = method;
		params = new ArrayList();
		headers = new ArrayList();
		// Every request carries this header ahead of any caller header.
		addHeader("app-version", "1.1.9");
	}
	
	/**
	 * Reads the whole stream line by line with the default charset, adding "\n" after each line,
	 * and closes the stream even when reading fails.
	 */
	private static String readStream(InputStream is){
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Each call opens a new client with 30000 ms connect and socket timeouts, so send can block
	 * the caller about that long per phase. The connection manager is shut down on every handled
	 * outcome.
	 */
	private void performRequest(HttpUriRequest request){
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParameters = client.getParams();
	    HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
	    HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		
		try {
			HttpResponse httpResponse = client.execute(request);
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
			  InputStream inputStream = entity.getContent();
			  response = readStream(inputStream);
			  inputStream.close();
			}
			client.getConnectionManager().shutdown();
		} catch (ClientProtocolException e)  {
			client.getConnectionManager().shutdown();
            e.printStackTrace();
        } catch (IOException e) {
            client.getConnectionManager().shutdown();
            e.printStackTrace();
        }
	}
	
	/**
	 * Builds "?n1=v1&n2=v2", URL-encoding values in UTF-8 and leaving names as given. Returns ""
	 * when there are no params.
	 */
	private String buildQueryString() throws UnsupportedEncodingException {
		StringBuffer buff = new StringBuffer();
		String prefix;
		if(!params.isEmpty()){
			buff.append("?");
			Iterator it =params.iterator();
			while (it.hasNext()) {
				NameValuePair param = (NameValuePair) it.next();
				prefix = buff.length() > 1 ? "&" : "";
				buff.append(prefix + param.getName() + "=" + URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		return buff.toString();
	}
	
	/**
	 * Caller headers come first, in order; after setCredentials, a Basic Authorization header
	 * follows them.
	 */
	private HttpUriRequest addHeaders(HttpUriRequest request) throws AuthenticationException {
		Iterator it = headers.iterator();
		while (it.hasNext()) {
			NameValuePair header = (NameValuePair) it.next();
			request.addHeader(header.getName(), header.getValue());
		}
		if(authenticate){
			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(username, password);
			Header authHeader = new BasicScheme().authenticate(credentials, request);
			request.addHeader(authHeader);
		}
		return request;
	}
	
	/**
	 * A JSON body takes precedence, otherwise form params are used; only PUT and POST accept an
	 * entity.
	 */
	private HttpUriRequest addBody(HttpUriRequest request) throws UnsupportedEncodingException {
		if (body != null) {
			// set custom entity
			request.addHeader("Content-Type", "application/json");
			if (request instanceof HttpPost) {
				((HttpPost) request).setEntity(new StringEntity(body, "UTF-8"));
			} else if (request instanceof HttpPut) {
				((HttpPut)request).setEntity(new StringEntity(body, "UTF-8"));
			}
		} else if(!params.isEmpty()){
			// set post params
			if (request instanceof HttpPost) {
				((HttpPost) request).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			} else if (request instanceof HttpPut) {
				((HttpPut) request).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
		}
		
		return request;
	}
	
	/**
	 * The network call blocks, so this must not run on the Android main thread. Returns null when
	 * the method is not exactly GET, PUT, POST or DELETE, or when any step throws. GET and DELETE
	 * never carry a body.
	 */
	public String send() {
		// perform get request
		if(method.equals("GET")){
			try {
				HttpGet get = (HttpGet) addHeaders(new HttpGet(url + buildQueryString()));
				
				performRequest(get);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// perform put request
		else if(method.equals("PUT")){
			HttpPut put = new HttpPut(url);
			try {
				put = (HttpPut) addHeaders(put);
				put = (HttpPut) addBody(put);
				
				performRequest(put);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		// perform post request
		else if(method.equals("POST")){
			HttpPost post = new HttpPost(url);
			try {
				post = (HttpPost) addHeaders(post);
				post = (HttpPost) addBody(post);
				
				performRequest(post);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		// perform delete request
		else if(method.equals("DELETE")){
			HttpDelete delete = new HttpDelete(url);
			try {
				delete = (HttpDelete) addHeaders(delete);
				
				performRequest(delete);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return response;
    }
	
	public void addHeader(String name, String value){
		headers.add(new BasicNameValuePair(name, value));
	}
	
	/**
	 * The username becomes email + "<>" + enterprise from the map, for example "e1<>ent". Call it
	 * before send.
	 */
	public void setCredentials(HashMap credentials){
		authenticate = true;
		// email<>enterprise
		username = credentials.get("email") + "<>" + credentials.get("enterprise");
		password = (String) credentials.get("password");
	}
	
	/**
	 * Params become the GET query or the PUT/POST form body; DELETE ignores them.
	 */
	public void addParam(String name, String value){
		params.add(new BasicNameValuePair(name, value));
	}
	
}
