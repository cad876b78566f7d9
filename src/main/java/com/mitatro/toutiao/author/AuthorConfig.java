/*
 * Static settings: the isAuthor flag and the key MultiAuthor encodes with.
 */
package com.mitatro.toutiao.author;

/**
 * 自定义授权码
 */
public class AuthorConfig
{
	public static boolean isAuthor = true;

	public static String AuthorKey = "YOUR_AUTHOR_KEY";// 接口密钥

}
