/*
 * Static helpers that read values from org.json objects and arrays and turn a JSONException into a
 * fallback value instead of an exception. The GetStringValue overloads return an empty string when
 * a key or a nested object is missing. The getJsonStringValue, getJsonObjectArray and
 * getJsonObjectAt helpers return null, and getJsonIntAt returns 0. The multi-name overloads walk
 * nested objects key by key, so ("a", "b") reads the b value inside the a object, and a missing
 * level at any depth gives the fallback.
 */
package com.jallabex.snsboard.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser 
{
	////////////////////////////////////////////////////////////////////
	// Public Methods
	////////////////////////////////////////////////////////////////////

	public static String GetStringValue( JSONObject json, String name ) 
	{
		// The result is the empty string, not null, when the key is missing, so a caller cannot
		// tell a missing key from a stored empty value.
		String value = ""; 
		
		try {
			value = json.getString( name );
			
		} catch (JSONException e) {
		}
		
		return value;
	}

	public static String GetStringValue( JSONObject json, String name1, String name2 ) 
	{
		String value = ""; 
		
		try {
			// A missing name1 object and a missing name2 key both land in the catch and give the
			// empty string.
			JSONObject json2 = json.getJSONObject( name1 );
			value = json2.getString( name2 );
			
		} catch (JSONException e) {
		}
		
		return value;
	}
	

	public static String GetStringValue( JSONObject json, String name1, String name2, String name3 ) 
	{
		String value = ""; 
		
		try {
			JSONObject json2 = json.getJSONObject( name1 );
			JSONObject json3 = json2.getJSONObject( name2 );
			value = json3.getString( name3 );
			
		} catch (JSONException e) {
		}
		
		return value;
	}
	

	/**
	 * Returns null for a missing key or a value that is not an object; json itself must not be
	 * null, because only JSONException is caught.
	 */
	public static JSONObject GetJSONObject( JSONObject json, String name ) 
	{
		JSONObject value = null; 
		
		try {
			value = json.getJSONObject( name );
			
		} catch (JSONException e) {
		}
		
		return value;
	}
	
	

	////////////////////////////////////////////////////////////////////
	// Public Methods
	////////////////////////////////////////////////////////////////////
    public static JSONObject getJsonObject( String result ) 
    {
    	JSONObject jobj = null;
    	
    	// convert the result string to a JSON Object
		try {
			// Returns null when result is not valid JSON object text.
			jobj = new JSONObject(result);
		} catch (JSONException ex) {
		}
		
		return jobj;
    }

    public static JSONArray getJsonObjectArray( JSONObject jobj, String jarrayName ) 
    {
    	// extract the Json object Array
    	if ( jobj == null ) {
    		// A null object short-circuits to null, so a failed getJsonObject(String) can be
    		// passed straight in and the null is carried along.
    		return null;
    	}
    	
    	JSONArray jarray = null;
		try {
			jarray = jobj.getJSONArray( jarrayName ); 
		} catch (JSONException ex) {
		}
    	
		return jarray;
    }


    public static JSONObject getJsonObjectAt( JSONArray jarray, int index ) 
    {
    	if ( jarray == null ) {
    		return null;
    	}
    	
    	JSONObject value = null; 
		try {
			// Only JSONException is caught: an index out of range gives null, while an element
			// that is not a JSONObject makes the cast throw ClassCastException.
			value = (JSONObject)jarray.get(index);
		} catch (JSONException e) {
		}
		
		return value;
    }


    public static String getJsonStringAt( JSONArray jarray, int index ) 
    {
    	if ( jarray == null ) {
    		return null;
    	}
    	
    	String value = null; 
		try {
			value = (String)jarray.get(index);
		} catch (JSONException e) {
		}
		
		return value;
    }

    
    public static int getJsonIntAt( JSONArray jarray, int index ) 
    {
    	if ( jarray == null ) {
    		return 0;
    	}
    	
    	// Boxed so the cast result can be assigned and unboxed on return; 0 stands both for a
    	// missing element and for a real zero.
    	Integer value = 0; 
		try {
			// An element stored as another number type fails the Integer cast, and that exception
			// is not caught here.
			value = (Integer)jarray.get(index);
		} catch (JSONException e) {
		}
		
		return value;
    }

	/**
	 * Same behaviour as GetJSONObject: a missing key gives null, and json must be non-null.
	 */
	public static JSONObject getJsonObject( JSONObject json, String name ) 
	{
		JSONObject value = null; 
		
		try {
			value = json.getJSONObject( name );
			
		} catch (JSONException e) {
		}
		
		return value;
	}

    public static String getJsonStringValue( JSONObject json,  String field_name )
    {
    	// Unlike GetStringValue, this family accepts a null json and reports every failure as null
    	// rather than as an empty string.
    	if ( json == null ) {
    		return null;
    	}
    	
		String value = null; 
		try {
			value = json.getString( field_name );
		} catch (JSONException e) {
		}
		
		return value;
    }
	

	public static String getJsonStringValue( JSONObject json, String name1, String name2 ) 
	{
    	if ( json == null ) {
    		return null;
    	}
    
		String value = null; 
		
		try {
			JSONObject json2 = json.getJSONObject( name1 );
			value = json2.getString( name2 );
			
		} catch (JSONException e) {
		}
		
		return value;
	}
	

	public static String getJsonStringValue( JSONObject json, String name1, String name2, String name3 ) 
	{
    	if ( json == null ) {
    		return null;
    	}
			
		String value = null; 
		
		try {
			JSONObject json2 = json.getJSONObject( name1 );
			JSONObject json3 = json2.getJSONObject( name2 );
			value = json3.getString( name3 );
			
		} catch (JSONException e) {
		}
		
		return value;
	}

    
}
