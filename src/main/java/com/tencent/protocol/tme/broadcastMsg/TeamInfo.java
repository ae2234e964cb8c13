/*
 * Immutable protobuf message holding three strings for a team, on tags 1 to 3. Builder.build()
 * routes through the private constructor, which also calls setBuilder. equals and hashCode compare
 * and hash the three strings in tag order.
 */
package com.tencent.protocol.tme.broadcastMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TeamInfo extends Message {
    public static final String DEFAULT_TEAM_ID = "";
    public static final String DEFAULT_TEAM_NAME = "";
    public static final String DEFAULT_TEAM_LOGO = "";

    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String team_id;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String team_name;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String team_logo;

    /**
     * A builder for {@link TeamInfo} instances.
     */
    public static final class Builder extends Message.Builder<TeamInfo> {
        
        public String team_id;

        public String team_name;

        public String team_logo;

        public Builder() {
        }

        /**
         * super() runs before the null check, so new Builder(null) gives an empty builder.
         * Otherwise the three strings are carried across unchanged.
         */
        public Builder(TeamInfo teamInfo) {
            super(teamInfo);
            if (teamInfo == null) {
                return;
            }
            this.team_id = teamInfo.team_id;
            this.team_name = teamInfo.team_name;
            this.team_logo = teamInfo.team_logo;
        }

        @Override
        public TeamInfo build() {
            return new TeamInfo(this);
        }

        public Builder team_id(String team_id) {
            this.team_id = team_id;
            return this;
        }

        public Builder team_name(String team_name) {
            this.team_name = team_name;
            return this;
        }

        public Builder team_logo(String team_logo) {
            this.team_logo = team_logo;
            return this;
        }

    }

    private TeamInfo(Builder builder) {
        this(builder.team_id, builder.team_name, builder.team_logo);
        setBuilder(builder);
    }

    public TeamInfo(String team_id, String team_name, String team_logo) {
        this.team_id = team_id;
        this.team_name = team_name;
        this.team_logo = team_logo;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TeamInfo)) return false;
        TeamInfo o = (TeamInfo) other;
        return equals(team_id, o.team_id)
                && equals(team_name, o.team_name)
                && equals(team_logo, o.team_logo);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = team_id != null ? team_id.hashCode() : 0;
            // Example: team_id "a" (hash 97), a null team_name and team_logo "b" (hash 98) give
            // (97*37+0)*37+98 = 132891. A null field adds 0.
            result = result * 37 + (team_name != null ? team_name.hashCode() : 0);
            result = result * 37 + (team_logo != null ? team_logo.hashCode() : 0);
            // A total of 0 is never kept, so a TeamInfo with all three fields null recomputes its
            // hash on every call.
            hashCode = result;
        }
        return result;
    }
}
