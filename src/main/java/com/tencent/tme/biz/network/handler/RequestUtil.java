/*
 * Builds the byte frame for one outgoing request. It reads the shared session and game state at
 * call time to fill a protobuf head, then compresses the body, length-prefixes it and encrypts it
 * with the key chosen from that head. The auth-token command gets blank credentials and the
 * default key.
 */
package com.tencent.tme.biz.network.handler;

import com.tencent.protocol.tme.auth.auth_cmd_types;
import com.tencent.protocol.tme.auth.auth_subcmd;
import com.tencent.protocol.tme.cs_head.CSHead;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.network.MessageStruct.Sessions;
import com.tencent.tme.https.configs.Configs;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.net.encrypt.MinaNetworkEngine;
import com.tencent.tme.tools.ByteConvert;
import com.tencent.tme.tools.CHexConver;

import okio.ByteString;

public class RequestUtil
{
	private static final String TAG = "TMEMinaNetRequestUtil";

	/**
	 * The frame order is total length, start flag, head length, head, encrypted body length,
	 * encrypted body and end flag.
	 */
	public static byte[] getRequest(int cmd, int subcmd, int seq, byte[] body)
	{
		byte[] startFlag = {14};
		TMELog.e("" + TAG, "" + CHexConver.byte2HexStr(startFlag));

		CSHead cs_head = getCSHead(cmd, subcmd, seq);
		byte[] headBytes = cs_head.toByteArray();
		byte[] headLenBytes = ByteConvert.uintToBytesS(headBytes.length);

		// The compressed length is prefixed before encryption, so it travels encrypted together
		// with the body.
		byte[] bodyZiped = ByteConvert.compress(body);
		byte[] bodyZipedWithLen = ByteConvert.concatAll(
				ByteConvert.uintToBytesS(bodyZiped.length),
				bodyZiped);
		byte[] bodyEncry = MinaNetworkEngine.shareEngine().encrypt(Sessions.getDecryptKey(cs_head), bodyZipedWithLen);
		byte[] bodyEncryLen = ByteConvert.uintToBytesS(bodyEncry.length);
		byte[] endFlag = {15};

		byte[] packBs = ByteConvert.concatAll(startFlag, headLenBytes, headBytes, bodyEncryLen, bodyEncry, endFlag);
		// The prefix counts four bytes more than the pack, so a 100-byte pack gets the prefix 104.
		byte[] packLenBs = ByteConvert.uintToBytes(packBs.length + 4);
		byte[] result = ByteConvert.concatAll(packLenBs, packBs);

		// the packet carries the login token in its head, so only its size is logged
		TMELog.e("" + TAG, "result length : " + result.length);
		return result;
	}

	/**
	 * Only the auth-token command skips the session credentials. Every other command reads the
	 * openid and token from the shared session, which falls back to fixed bytes when they are
	 * unset.
	 */
	public static CSHead getCSHead(int cmd, int subcmd, int seq)
	{
		if (cmd == auth_cmd_types.CMD_AUTH.getValue()
				&& subcmd == auth_subcmd.SUBCMD_AUTH_TOKEN.getValue())
		{
			return getCSHead(cmd, subcmd, seq, "", "".getBytes());
		} else
		{
			return getCSHead(cmd, subcmd, seq, Sessions.globalSession().getTmeOpenId(),
					Sessions.globalSession().getTmeLtoken());
		}
	}

	public static CSHead getCSHead(int cmd, int subcmd, int seq, String tme_openid, byte[] tme_ltoken)
	{
		CSHead.Builder builder = new CSHead.Builder();
		builder.command = cmd;
		builder.subcmd = subcmd;
		builder.seq = seq;
		builder.client_type = Configs.CLIENT_TYPE;
		builder.head_flag = 7;
		builder.client_ver = Configs.plugin_version;
		builder.tme_ltoken = ByteString.of(tme_ltoken);
		builder.ext = null;
		builder.result = 1;
		// These fields come from getGameBeanSafe, and area and partition are then overwritten from
		// mGameBean whenever it is non-null.
		builder.platid = Globals.getGameBeanSafe().platid;
		builder.regionid = Globals.getGameBeanSafe().regionid;
		builder.area = Globals.getGameBeanSafe().area;
		builder.partition = Globals.getGameBeanSafe().partition;
		builder.channel = Globals.getGameBeanSafe().channel;
		builder.tme_openid = tme_openid;
		if (Globals.mGameBean != null)
		{
			builder.area = Globals.mGameBean.area;
			builder.partition = Globals.mGameBean.partition;
		}
		return builder.build();
	}
}
