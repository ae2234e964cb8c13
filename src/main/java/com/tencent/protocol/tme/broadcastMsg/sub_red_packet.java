/*
 * Describes one red-packet entry as an immutable Wire protobuf message: numeric id, count, type
 * and points, a gift id and picture string, and a nested MultiLang wording. A Builder collects the
 * values, and build() passes them through the private constructor into final fields. equals and
 * hashCode cover all seven fields and delegate to MultiLang for the nested one, and the hash is
 * cached in the inherited field.
 */
package com.tencent.protocol.tme.broadcastMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.tencent.protocol.tme.commonschema.MultiLang;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

public final class sub_red_packet extends Message {

	/**
	 * All Integer defaults chain back to 0 and the String ones are empty; build() does not
	 * substitute them for null.
	 */
	public static final Integer DEFAULT_ID = 0;
	public static final Integer DEFAULT_NUM = DEFAULT_ID;
	public static final Integer DEFAULT_TYPE = DEFAULT_NUM;
	public static final String DEFAULT_GIFT_ID = "";
	public static final Integer DEFAULT_POINTS = DEFAULT_TYPE;
	public static final String DEFAULT_GIFT_PIC = "";

	@ProtoField(tag = 1, type = INT32)
	public final Integer id;

	@ProtoField(tag = 2, type = INT32)
	public final Integer num;

	@ProtoField(tag = 3, type = INT32)
	public final Integer type;

	@ProtoField(tag = 4, type = STRING)
	public final String gift_id;

	@ProtoField(tag = 5, type = INT32)
	public final Integer points;

	/**
	 * With no type given, tag 6 is encoded as a nested MultiLang message rather than a scalar.
	 */
	@ProtoField(tag = 6)
	public final MultiLang gift_wording;

	@ProtoField(tag = 7, type = STRING)
	public final String gift_pic;

	/**
	 * After the fields are set, setBuilder passes the builder to the Message base class.
	 */
	private sub_red_packet(Builder builder) {
		this(builder.id, builder.num, builder.type, builder.gift_id,
				builder.points, builder.gift_wording, builder.gift_pic);
		setBuilder(builder);
	}

	public sub_red_packet(Integer id, Integer num, Integer type,
			String gift_id, Integer points, MultiLang gift_wording,
			String gift_pic) {
		this.id = id;
		this.num = num;
		this.type = type;
		this.gift_id = gift_id;
		this.points = points;
		this.gift_wording = gift_wording;
		this.gift_pic = gift_pic;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof sub_red_packet)) {
			return false;
		}
		sub_red_packet other = (sub_red_packet) obj;
		// Fields are compared in declaration order and stop at the first mismatch; gift_wording
		// equality depends on MultiLang's own equals.
		return (equals(id, other.id)) && (equals(num, other.num))
				&& (equals(type, other.type))
				&& (equals(gift_id, other.gift_id))
				&& (equals(points, other.points))
				&& (equals(gift_wording, other.gift_wording))
				&& (equals(gift_pic, other.gift_pic));
	}

	@Override
	public int hashCode() {
		// A value of 0 means not yet computed; for example id=1, num=2 and all others null gives
		// 1, 39, 1443, 53391, 1975467, 73092279, then 2704414323, which wraps to -1590552973.
		int result = hashCode;
		if (result == 0) {
			result = id != null ? id.hashCode() : 0;
			result = result * 37 + (num != null ? num.hashCode() : 0);
			result = result * 37 + (type != null ? type.hashCode() : 0);
			result = result * 37
					+ (gift_id != null ? gift_id.hashCode() : 0);
			result = result * 37 + (points != null ? points.hashCode() : 0);
			result = result * 37
					+ (gift_wording != null ? gift_wording.hashCode() : 0);
			result = result * 37
					+ (gift_pic != null ? gift_pic.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<sub_red_packet> {

		public Integer id;

		public Integer num;

		public Integer type;

		public String gift_id;

		public Integer points;

		public MultiLang gift_wording;

		public String gift_pic;

		public Builder() {
		}

		/**
		 * The nested gift_wording reference is shared with the source message, not copied.
		 */
		public Builder(sub_red_packet message) {
			super(message);
			if (message == null)
				return;
			this.id = message.id;
			this.num = message.num;
			this.type = message.type;
			this.gift_id = message.gift_id;
			this.points = message.points;
			this.gift_wording = message.gift_wording;
			this.gift_pic = message.gift_pic;
		}

		public Builder id(Integer id) {
			this.id = id;
			return this;
		}

		public Builder num(Integer num) {
			this.num = num;
			return this;
		}

		public Builder type(Integer type) {
			this.type = type;
			return this;
		}

		public Builder gift_id(String gift_id) {
			this.gift_id = gift_id;
			return this;
		}

		public Builder points(Integer points) {
			this.points = points;
			return this;
		}

		public Builder gift_wording(MultiLang gift_wording) {
			this.gift_wording = gift_wording;
			return this;
		}

		public Builder gift_pic(String gift_pic) {
			this.gift_pic = gift_pic;
			return this;
		}

		/**
		 * Every call returns a new message built from the builder's current fields, with unset
		 * fields left null.
		 */
		@Override
		public sub_red_packet build() {
			return new sub_red_packet(this);
		}
	}
}
