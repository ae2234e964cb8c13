/*
 * Defines a chat message broadcast in a room as an immutable Wire protobuf message, plus the enum
 * that names message kinds. Callers fill a mutable Builder through chained setters and call
 * build(); this copies every builder field into the final fields. The public constructor sets the
 * same fields directly, without a builder. equals and hashCode cover all thirteen fields, and
 * hashCode caches its result in the inherited hashCode field. The MsgType enum gives the integer
 * codes that the msg_type field carries as a plain Integer.
 */
package com.tencent.protocol.tme.broadcastMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;

public final class room_chatmsg extends Message {

	/**
	 * Default values for each field; the Integer ones are chained, so all of them are 0 and the
	 * String ones are empty; the shown build() does not apply them, so an unset builder field
	 * stays null.
	 */
	public static final String DEFAULT_ROOMID = "";
	public static final String DEFAULT_OPENID = "";
	public static final String DEFAULT_USER_NICK = "";
	public static final String DEFAULT_USER_FACEURL = "";
	public static final Integer DEFAULT_MSG_SEQ = 0;
	public static final String DEFAULT_MSG_CONTENT = "";
	public static final String DEFAULT_MSG_COLOR = "";
	public static final Integer DEFAULT_MSG_TYPE = DEFAULT_MSG_SEQ;
	public static final String DEFAULT_BASEPLATE_START = "";
	public static final String DEFAULT_BASEPLATE_END = "";
	public static final String DEFAULT_HOTWORD_ID = "";
	public static final Integer DEFAULT_TIMESTAMP = DEFAULT_MSG_TYPE;
	public static final Integer DEFAULT_MEME_ID = DEFAULT_TIMESTAMP;

	/**
	 * Each tag number is the field's key on the wire, so changing a tag or its type breaks
	 * decoding against peers that use the old schema, while renaming the Java field does not.
	 */
	@ProtoField(tag = 1, type = STRING)
	public final String roomid;

	@ProtoField(tag = 3, type = STRING)
	public final String openid;

	@ProtoField(tag = 4, type = STRING)
	public final String user_nick;

	@ProtoField(tag = 5, type = STRING)
	public final String user_faceurl;

	/**
	 * uint32 is held in a signed Integer, so wire values above Integer.MAX_VALUE appear negative:
	 * 4294967295 reads back as -1; msg_type and timestamp are mapped the same way.
	 */
	@ProtoField(tag = 6, type = UINT32)
	public final Integer msg_seq;

	@ProtoField(tag = 7, type = STRING)
	public final String msg_content;

	@ProtoField(tag = 8, type = STRING)
	public final String msg_color;

	@ProtoField(tag = 9, type = UINT32)
	public final Integer msg_type;

	@ProtoField(tag = 10, type = STRING)
	public final String baseplate_start;

	@ProtoField(tag = 11, type = STRING)
	public final String baseplate_end;

	@ProtoField(tag = 12, type = STRING)
	public final String hotword_id;

	@ProtoField(tag = 13, type = UINT32)
	public final Integer timestamp;

	/**
	 * Unlike the other integer fields, meme_id is signed int32, so negative values are encoded as
	 * negatives.
	 */
	@ProtoField(tag = 14, type = INT32)
	public final Integer meme_id;

	/**
	 * Java requires this(...) to be the first statement, so the fields are copied before
	 * setBuilder hands the builder to the Message base class.
	 */
	private room_chatmsg(Builder builder) {
		this(builder.roomid, builder.openid, builder.user_nick,
				builder.user_faceurl, builder.msg_seq, builder.msg_content,
				builder.msg_color, builder.msg_type, builder.baseplate_start,
				builder.baseplate_end, builder.hotword_id, builder.timestamp,
				builder.meme_id);
		setBuilder(builder);
	}

	/**
	 * Stores each argument as given, nulls included.
	 */
	public room_chatmsg(String roomid, String openid, String user_nick,
			String user_faceurl, Integer msg_seq, String msg_content,
			String msg_color, Integer msg_type, String baseplate_start,
			String baseplate_end, String hotword_id, Integer timestamp,
			Integer meme_id) {
		this.roomid = roomid;
		this.openid = openid;
		this.user_nick = user_nick;
		this.user_faceurl = user_faceurl;
		this.msg_seq = msg_seq;
		this.msg_content = msg_content;
		this.msg_color = msg_color;
		this.msg_type = msg_type;
		this.baseplate_start = baseplate_start;
		this.baseplate_end = baseplate_end;
		this.hotword_id = hotword_id;
		this.timestamp = timestamp;
		this.meme_id = meme_id;
	}

	@Override
	public boolean equals(Object obj) {
		// An identity match returns true without comparing fields.
		if (obj == this) {
			return true;
		}
		// instanceof also rejects null.
		if (!(obj instanceof room_chatmsg)) {
			return false;
		}
		room_chatmsg other = (room_chatmsg) obj;
		// Compares all thirteen fields pairwise with the base class's two-argument equals, so two
		// messages are equal only when every field matches.
		return (equals(roomid, other.roomid))
				&& (equals(openid, other.openid))
				&& (equals(user_nick, other.user_nick))
				&& (equals(user_faceurl, other.user_faceurl))
				&& (equals(msg_seq, other.msg_seq))
				&& (equals(msg_content, other.msg_content))
				&& (equals(msg_color, other.msg_color))
				&& (equals(msg_type, other.msg_type))
				&& (equals(baseplate_start, other.baseplate_start))
				&& (equals(baseplate_end, other.baseplate_end))
				&& (equals(hotword_id, other.hotword_id))
				&& (equals(timestamp, other.timestamp))
				&& (equals(meme_id, other.meme_id));
	}

	@Override
	public int hashCode() {
		// The inherited hashCode field acts as a cache, where 0 means not yet computed.
		int result = hashCode;
		if (result == 0) {
			// Each later step multiplies the running result by 37 and adds the next field's hash,
			// with a null field counting as 0; int overflow simply wraps.
			result = roomid != null ? roomid.hashCode() : 0;
			result = result * 37 + (openid != null ? openid.hashCode() : 0);
			result = result * 37
					+ (user_nick != null ? user_nick.hashCode() : 0);
			result = result * 37
					+ (user_faceurl != null ? user_faceurl.hashCode() : 0);
			result = result * 37 + (msg_seq != null ? msg_seq.hashCode() : 0);
			result = result * 37
					+ (msg_content != null ? msg_content.hashCode() : 0);
			result = result * 37
					+ (msg_color != null ? msg_color.hashCode() : 0);
			result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
			result = result * 37
					+ (baseplate_start != null ? baseplate_start.hashCode()
							: 0);
			result = result * 37
					+ (baseplate_end != null ? baseplate_end.hashCode() : 0);
			result = result * 37
					+ (hotword_id != null ? hotword_id.hashCode() : 0);
			result = result * 37
					+ (timestamp != null ? timestamp.hashCode() : 0);
			result = result * 37 + (meme_id != null ? meme_id.hashCode() : 0);
			// If every field is null the result is 0, so the cache never holds it and the hash is
			// recomputed on each call.
			hashCode = result;
		}
		return result;
	}

	/**
	 * A mutable counterpart of the message; every public field starts null until a setter or the
	 * copy constructor fills it.
	 */
	public static final class Builder extends
			Message.Builder<room_chatmsg> {

		public String roomid;

		public String openid;

		public String user_nick;

		public String user_faceurl;

		public Integer msg_seq;

		public String msg_content;

		public String msg_color;

		public Integer msg_type;

		public String baseplate_start;

		public String baseplate_end;

		public String hotword_id;

		public Integer timestamp;

		public Integer meme_id;

		public Builder() {
		}

		/**
		 * Copy constructor used to derive a modified message: it copies the field references, and
		 * the messages themselves are immutable.
		 */
		public Builder(room_chatmsg message) {
			super(message);
			// super(message) runs before this null check, so new Builder(null) yields the same
			// empty builder as the no-argument form.
			if (message == null)
				return;
			this.roomid = message.roomid;
			this.openid = message.openid;
			this.user_nick = message.user_nick;
			this.user_faceurl = message.user_faceurl;
			this.msg_seq = message.msg_seq;
			this.msg_content = message.msg_content;
			this.msg_color = message.msg_color;
			this.msg_type = message.msg_type;
			this.baseplate_start = message.baseplate_start;
			this.baseplate_end = message.baseplate_end;
			this.hotword_id = message.hotword_id;
			this.timestamp = message.timestamp;
			this.meme_id = message.meme_id;
		}

		public Builder roomid(String roomid) {
			this.roomid = roomid;
			return this;
		}

		public Builder openid(String openid) {
			this.openid = openid;
			return this;
		}

		public Builder user_nick(String user_nick) {
			this.user_nick = user_nick;
			return this;
		}

		public Builder user_faceurl(String user_faceurl) {
			this.user_faceurl = user_faceurl;
			return this;
		}

		public Builder msg_seq(Integer msg_seq) {
			this.msg_seq = msg_seq;
			return this;
		}

		public Builder msg_content(String msg_content) {
			this.msg_content = msg_content;
			return this;
		}

		public Builder msg_color(String msg_color) {
			this.msg_color = msg_color;
			return this;
		}

		public Builder msg_type(Integer msg_type) {
			this.msg_type = msg_type;
			return this;
		}

		public Builder baseplate_start(String baseplate_start) {
			this.baseplate_start = baseplate_start;
			return this;
		}

		public Builder baseplate_end(String baseplate_end) {
			this.baseplate_end = baseplate_end;
			return this;
		}

		public Builder hotword_id(String hotword_id) {
			this.hotword_id = hotword_id;
			return this;
		}

		public Builder timestamp(Integer timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public Builder meme_id(Integer meme_id) {
			this.meme_id = meme_id;
			return this;
		}

		/**
		 * Performs no validation and fills no defaults; each call returns a new instance built
		 * from the builder's current values.
		 */
		@Override
		public room_chatmsg build() {
			return new room_chatmsg(this);
		}
	}

	/**
	 * Names the integer codes 0 to 4 used for message kinds; since msg_type is a plain Integer,
	 * callers convert with getValue() when setting it and compare against it when reading.
	 */
	public static enum MsgType implements ProtoEnum {

		kMsgTypeBase(0),

		kMsgTypeNormaL(1),

		kMsgTypeHotWord(2),

		kMsgTypeSystem(3),

		kMsgTypeRoomMgr(4);

		private final int value;

		private MsgType(int value) {
			this.value = value;
		}

		/**
		 * Returns the code fixed in the constructor, such as 2 for kMsgTypeHotWord.
		 */
		@Override
		public int getValue() {
			return value;
		}
	}
}
