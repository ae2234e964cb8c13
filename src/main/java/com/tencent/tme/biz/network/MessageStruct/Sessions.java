/*
 * Holds the login state in one lazily created shared instance. That state covers the openid and
 * login token placed in outgoing packet heads, and the keys used to encrypt packet bodies. The
 * accessors return fixed fallback bytes when a field is null or empty. The static key selector
 * takes the configured default key for the auth-token command and the session key for every other
 * command.
 */
package com.tencent.tme.biz.network.MessageStruct;

import com.tencent.protocol.tme.auth.auth_cmd_types;
import com.tencent.protocol.tme.auth.auth_subcmd;
import com.tencent.protocol.tme.cs_head.CSHead;
import com.tencent.tme.biz.tools.GameConfigFileUtil;
import com.tencent.tme.log.TMELog;

import java.io.UnsupportedEncodingException;

public class Sessions
{
	public byte[] tme_openid;
	public byte[] tme_ltoken;
	public int token_expires;
	public byte[] auth_key;
	public byte[] decrypt_key;
	/**
	 * Starts false, and nothing in this class ever sets it or connected.
	 */
	public boolean authorized = false;
	public boolean connected;

	private Sessions()
	{
	}

	private static Sessions _instance = null;

	public static Sessions globalSession()
	{
		if (_instance == null)
		{
			_instance = new Sessions();
		}
		return _instance;
	}

	/**
	 * Drops the shared instance, so the next globalSession call builds a fresh one with every
	 * field unset.
	 */
	public void unInit()
	{
		_instance = null;
	}

	public String getTmeOpenId()
	{
		return new String(getTmeOpenidBytes());
	}

	public byte[] getTmeOpenidBytes()
	{
		if (null == this.tme_openid || this.tme_openid.length == 0)
		{
			try
			{
				return "openid".getBytes("utf-8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return tme_openid;
	}

	public byte[] getTmeLtoken()
	{
		if (null == this.tme_ltoken || this.tme_ltoken.length == 0)
		{
			try
			{
				return "access_token".getBytes("utf-8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return tme_ltoken;
	}

	/**
	 * Picks the key from the head alone, before any body exists, so an auth-token request can be
	 * keyed before the session holds its own key.
	 */
	public static byte[] getDecryptKey(CSHead cs_head)
	{
		byte[] key;
		if (cs_head.command == auth_cmd_types.CMD_AUTH.getValue()
				&& cs_head.subcmd == auth_subcmd.SUBCMD_AUTH_TOKEN.getValue())
		{
			key = globalSession().getDefaultDecryptKey();
			TMELog.e("MinaThread", "1 getDecryptKey");
		} else
		{
			key = globalSession().getDecryptKey();
			TMELog.e("MinaThread", "2 getDecryptKey");
		}

		return key;
	}

	public byte[] getDecryptKey()
	{
		if (null == this.decrypt_key || this.decrypt_key.length == 0)
		{
			try
			{
				return "".getBytes("utf-8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return decrypt_key;
	}

	public byte[] getDefaultDecryptKey()
	{
		try
		{
			return GameConfigFileUtil.getDefaultKey().getBytes("utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// Reached only when UTF-8 encoding throws, so callers then get null instead of a key.
		return null;
	}
}
