/*
 * Holds one published post: poster ID and user type, blog type, class ID, photo URL and text, all
 * fixed at construction. The publish thread builds one, and the UI handler reads its blog type and
 * class ID to choose the list page.
 */
package com.dranovan.alpha.android.baby;

public class Blog {
	
	private int manid;
	private int usertype;
	private int blogtype;
	private int classid;
	private String photourl;
	private String content;
	
	public Blog(int manid, int usertype, int blogtype, int classid, String photourl, String content)
	{
		this.manid = manid;
		this.usertype = usertype;
		this.blogtype = blogtype;
		this.classid = classid;
		this.photourl = photourl;
		this.content = content;
	}
	
	public String getPhotourl()
	{
		return this.photourl;
	}
	
	public String getContent()
	{
		return this.content;
	}
	
	public int getUserType()
	{
		return this.usertype;
	}
	
	public int getManID()
	{
		return this.manid;
	}
	
	public int getBlogType()
	{
		return this.blogtype;
	}

	public int getClassID()
	{
		return this.classid;
	}
}
