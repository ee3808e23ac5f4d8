/*
 * Blocking HTTP helpers that read a UTF-8 JSON reply from mUrl and map it onto model objects. Each
 * call builds a new DefaultHttpClient and sends either a GET or a POST with no body. Any
 * exception, including a missing JSON key or a non-numeric count, becomes a null result, and a
 * null mUrl also yields null. One instance can serve several endpoints by calling setUrl before
 * each request. Counts and scores arrive as JSON strings and are parsed with Integer.parseInt, and
 * islogined is true only for the exact string 1.
 */
package com.syraren.kyzs.network;

import com.syraren.model.ForumModel;
import com.syraren.model.Member;
import com.syraren.model.Model;
import com.syraren.pub.Global;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetWorkLinker 
{
	protected String mUrl;
	
	public NetWorkLinker(String Url){
	    mUrl = Url;
	}
	
	public void setUrl(String Url)
	{ mUrl = Url;	}
	
	/**
	 * Parses a JSON array of content items into Models, with flag choosing which extra fields are
	 * read. An empty array gives an empty list, but one element missing a required key makes the
	 * whole call return null.
	 */
	public ArrayList<Model> execute(int flag){
	    if(mUrl != null){
	        try {
	        		ArrayList<Model> lists = new ArrayList<Model>();
	            	HttpGet getMethod = new HttpGet(mUrl);
	            	HttpClient httpClient = new DefaultHttpClient();  
	            	HttpResponse hResponse = httpClient.execute(getMethod);
	            	// Reads the whole body into memory; UTF-8 is used when the response declares
	            	// no charset.
	            	String result = EntityUtils.toString(hResponse.getEntity(),"utf-8");
	            	JSONArray array = new JSONArray(result);
	            	// Items keep the order in which the server sent them.
	            	for(int i=0;i<array.length();i++)
   		        	{
   		        		JSONObject obj = array.getJSONObject(i);
   		        		Model model = new Model();
   		        		model.setId(obj.getString("id"));
   		        		model.setTitle(obj.getString("title"));
   		        		model.setDescription(obj.getString("description"));
   		        		model.setThumbUrl(obj.getString("thumb"));
   		        		model.setTime(obj.getString("inputtime"));
   		        		
   		        		// News and notify items read url, while videos and download items read
   		        		// content instead; any other flag reads neither key.
   		        		if(flag == Global.NET_WORK_LINKER_NEWS || flag == Global.NET_WORK_LINKER_NOTIFY)
   		        			model.setUrl(obj.getString("url"));
   		        		else if(flag == Global.NET_WORK_LINKER_VIDEOS || flag == Global.NET_WORK_LINKER_DOWNLOAD)
   		        			model.setContent(obj.getString("content"));
   		        		// Download items carry file size in addition to content. Flags outside 0 to 2
   		        		// get only the common fields.
   		        		if(flag == Global.NET_WORK_LINKER_DOWNLOAD)
   		        		model.setFileSize(obj.getString("filesize"));
   	            	
   		        		
   		        		lists.add(model);
   		        	}
	            	return lists;
	            
	        } catch (Exception e) {
	        	return null;
	        }
	    }
	    return null;
	}
	
	/**
	 * Reads a single member object from the reply, returning null on any error.
	 */
	public Member login()
	{
		 if(mUrl != null){
		       
			 Member mb=null;
	        try {
	            	HttpGet getMethod = new HttpGet(mUrl);
	            	HttpClient httpClient = new DefaultHttpClient();  
	            	HttpResponse hResponse = httpClient.execute(getMethod);
	            	String result = EntityUtils.toString(hResponse.getEntity(),"utf-8");
	            	// The reply is parsed before the failure test. A plain failure body is not a
	            	// JSON object, so it throws here and reaches the catch, which returns null.
	            	JSONObject jsonobj = new JSONObject(result);
	            	if(!result.trim().equals("failure"))
		        	{   mb=new Member();
		        		mb.setUserid(jsonobj.getString("userid"));
		        		mb.setUsername(jsonobj.getString("username"));
		        		mb.setEmail(jsonobj.getString("email"));
		        		mb.setMobile(jsonobj.getString("mobile"));
		        		mb.setRegdate(jsonobj.getString("regdate"));
		        		mb.setSchool(jsonobj.getString("school"));
		        		mb.setHeadUrl(jsonobj.getString("headurl"));
		        		// A score of "120" becomes 120; a non-numeric score throws, and the method
		        		// returns null.
		        		mb.setScore(Integer.parseInt(jsonobj.getString("score")));
		        		mb.setIslogined("1".equals(jsonobj.getString("islogined")));
		        	}
	            	return mb;
	        } catch (Exception e) {
	        	return null;
	        }
	    }
	    return null;
	}
	/**
	 * Sends a POST with no body and returns the raw reply text, or null on any error.
	 */
	public String execute(){
	    if(mUrl != null){
	        try {
	            	HttpPost getMethod = new HttpPost(mUrl);
	            	HttpClient httpClient = new DefaultHttpClient();  
	            	HttpResponse hResponse = httpClient.execute(getMethod);
	            	String result = EntityUtils.toString(hResponse.getEntity(),"utf-8");
	            	return result;
	        } catch (Exception e) {
	                return null;
	        }
	    }
	    return null;
	}
	/**
	 * Sends a POST and returns the value stored under the key named by flag. Given flag "state"
	 * and a reply of {"state":"ok"}, it returns ok. A missing key or a reply that is not an object
	 * gives null.
	 */
	public String executejson(String flag)
	{
		if(mUrl != null){
	        try {
            	HttpPost getMethod = new HttpPost(mUrl);
            	HttpClient httpClient = new DefaultHttpClient();  
            	HttpResponse hResponse = httpClient.execute(getMethod);
            	String result = EntityUtils.toString(hResponse.getEntity(),"utf-8");
            	JSONObject jsonobj = new JSONObject(result);
            	return jsonobj.getString(flag);
	        } catch (Exception e) {
                return null;
	        }
	    }
	    return null;
	}


	/**
	 * Parses a JSON array of forum posts. Each element carries the post's fields and the poster's
	 * member fields side by side, and they are split here into a ForumModel and its Member.
	 */
	public ArrayList<ForumModel> getForums() {
		 if(mUrl != null){
		        try {
		        		ArrayList<ForumModel> lists = new ArrayList<ForumModel>();
		            	HttpGet getMethod = new HttpGet(mUrl);
		            	HttpClient httpClient = new DefaultHttpClient();  
		            	HttpResponse hResponse = httpClient.execute(getMethod);
		            	String result = EntityUtils.toString(hResponse.getEntity(),"utf-8");
		            	JSONArray array = new JSONArray(result);
		            	for(int i=0;i<array.length();i++)
	   		        	{
	   		        		JSONObject obj = array.getJSONObject(i);
	   		        		ForumModel forumModel=new ForumModel();
	   		        		   Member mb=new Member();
	   		        		forumModel.setUserid(obj.getString("userid"));
	   		        		forumModel.setForumid(obj.getString("forumid"));
	   		        		forumModel.setPublicDate(obj.getString("publicdate"));
	   		        		// lookcount and replaycount are strings in the JSON, so "15" becomes
	   		        		// 15; a non-numeric value makes the whole list null.
	   		        		forumModel.setLookCount(Integer.parseInt(obj.getString("lookcount")));
	   		        		forumModel.setReplayCount(Integer.parseInt(obj.getString("replaycount")));
	   		        		forumModel.setContent(obj.getString("content"));
	   		        		forumModel.setTitle(obj.getString("title"));
	   		        		forumModel.setImgUrl(obj.getString("imgurl"));
	   		        		
	   		        		mb.setUserid(obj.getString("userid"));
	   		        		mb.setUsername(obj.getString("username"));
	   		        		mb.setEmail(obj.getString("email"));
	   		        		mb.setMobile(obj.getString("mobile"));
	   		        		mb.setRegdate(obj.getString("regdate"));
	   		        		mb.setSchool(obj.getString("school"));
	   		        		mb.setHeadUrl(obj.getString("headurl"));
	   		        		mb.setScore(Integer.parseInt(obj.getString("score")));
	   		        		mb.setIslogined("1".equals(obj.getString("islogined")));
	   		        		
	   		        		// Attaching the Member lets callers reach the poster's fields through
	   		        		// the post.
	   		        		forumModel.setMember(mb);
	   		        		lists.add(forumModel);
	   		        	}
		            	return lists;
		            
		        } catch (Exception e) {
		        	return null;
		        }
		    }
		    return null;
	}
	/**
	 * Uses the same mapping as one element of getForums, but the reply is a single JSON object.
	 */
	public ForumModel getForumbyId()
	{
		if(mUrl != null){	
	        try {
	            	HttpGet getMethod = new HttpGet(mUrl);
	            	HttpClient httpClient = new DefaultHttpClient();  
	            	HttpResponse hResponse = httpClient.execute(getMethod);
	            	String result = EntityUtils.toString(hResponse.getEntity(),"utf-8");
	            	JSONObject obj = new JSONObject(result);
	            	ForumModel forumModel=new ForumModel();
	   		           Member mb=new Member();
		   		        		forumModel.setUserid(obj.getString("userid"));
		   		        		forumModel.setForumid(obj.getString("forumid"));
		   		        		forumModel.setPublicDate(obj.getString("publicdate"));
		   		        		forumModel.setLookCount(Integer.parseInt(obj.getString("lookcount")));
		   		        		forumModel.setReplayCount(Integer.parseInt(obj.getString("replaycount")));
		   		        		forumModel.setContent(obj.getString("content"));
		   		        		forumModel.setTitle(obj.getString("title"));
		   		        		forumModel.setImgUrl(obj.getString("imgurl"));
		   		        		
		   		        		mb.setUserid(obj.getString("userid"));
		   		        		mb.setUsername(obj.getString("username"));
		   		        		mb.setEmail(obj.getString("email"));
		   		        		mb.setMobile(obj.getString("mobile"));
		   		        		mb.setRegdate(obj.getString("regdate"));
		   		        		mb.setSchool(obj.getString("school"));
		   		        		mb.setHeadUrl(obj.getString("headurl"));
		   		        		mb.setScore(Integer.parseInt(obj.getString("score")));
		   		        		mb.setIslogined("1".equals(obj.getString("islogined")));
		   		        		
		   		        		forumModel.setMember(mb);
		            return forumModel;
	        } catch (Exception e) {
	        	
	        }
	    }
	    // Exceptions are swallowed above and fall through to this null, so callers see the same
	    // result as in the other methods.
	    return null;
	}

	

	/**
	 * Parses a JSON array of replies. Unlike getForums, it also reads replayid and skips title,
	 * lookcount and replaycount.
	 */
	public ArrayList<ForumModel> getForumReplays() {
		 if(mUrl != null){
		        try {
		        		ArrayList<ForumModel> lists = new ArrayList<ForumModel>();
		            	HttpGet getMethod = new HttpGet(mUrl);
		            	HttpClient httpClient = new DefaultHttpClient();  
		            	HttpResponse hResponse = httpClient.execute(getMethod);
		            	String result = EntityUtils.toString(hResponse.getEntity(),"utf-8");
		            	JSONArray array = new JSONArray(result);
		            	for(int i=0;i<array.length();i++)
	   		        	{
	   		        		JSONObject obj = array.getJSONObject(i);
	   		        		ForumModel forumModel=new ForumModel();
	   		        		Member mb=new Member();
	   		        		forumModel.setReplayid(obj.getString("replayid"));
		   		        	forumModel.setUserid(obj.getString("userid"));
		   		        	forumModel.setForumid(obj.getString("forumid"));
		   		        	forumModel.setPublicDate(obj.getString("publicdate"));
	   		        	forumModel.setContent(obj.getString("content"));
	   		        	 forumModel.setImgUrl(obj.getString("imgurl"));
		   		        		
	   		        	mb.setUserid(obj.getString("userid"));
	   		        	mb.setUsername(obj.getString("username"));
	   		        	mb.setEmail(obj.getString("email"));
	   		        	mb.setMobile(obj.getString("mobile"));
	   		        	mb.setRegdate(obj.getString("regdate"));
	   		        	mb.setSchool(obj.getString("school"));
	   		        	mb.setHeadUrl(obj.getString("headurl"));
	   		        	// The poster's score is parsed the same way as in getForums, so one bad
	   		        	// score drops every reply.
	   		        	mb.setScore(Integer.parseInt(obj.getString("score")));
	   		        	mb.setIslogined("1".equals(obj.getString("islogined")));
	   		        	forumModel.setMember(mb);
	   		        	lists.add(forumModel);
	   		        	}
		            	return lists;
		            
		        } catch (Exception e) {
		        	return null;
		        }
		    }
		    return null;
	}
	
	
}
