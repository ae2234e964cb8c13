/*
 * Plain data holders for a match schedule: a timestamp and a list of groups, each group holding
 * its matches and named tag lists. A match pairs two teams with their scores, a time and a status
 * code. Only teams get a JSON parser here (parseTeam), and the toString methods on Match and Team
 * give readable debug text.
 */
package com.tencent.tme.live.bean;

import java.util.List;

import org.json.JSONObject;

public class MatchSchedule {
	public long timestamp;
    public List<MatchGroup> groups;

    public static class MatchGroup {
		public String groupId;
		public String groupName;
		public List<Match> matches;
		public List<MatchTags> tags;
	}
	
	public static class MatchTags {
		/**
		 * name starts as an empty string, but values stays null until it is assigned, so readers
		 * must null-check values before iterating it.
		 */
		public String name = "";
		public List<String> values = null;
	}
	
	public static class Match {
	    public String matchId;
	    public Team leftTeam;
	    public Team rightTeam;
	    public int leftTeamScore;
	    public int rightTeamScore;
	    public long matchTime;
	    public int status;
		
	    
	    public String toString(){
	        return "Match{" +
	                "matchId='" + matchId + '\'' +
	                ", leftTeam=" + leftTeam +
	                ", rightTeam=" + rightTeam +
	                ", leftTeamScore=" + leftTeamScore +
	                ", rightTeamScore=" + rightTeamScore +
	                ", matchTime=" + matchTime +
	                ", status=" + status +
	                '}';
	    }
	}
	
	public static class Team {
        public String teamId;
        public String teamName;
        public String teamLogo;

        public String toString(){
            return "Team{" +
                    "teamId='" + teamId + '\'' +
                    ", teamName='" + teamName + '\'' +
                    ", teamLogo='" + teamLogo + '\'' +
                    '}';
        }
    }
	
	/**
	 * A missing key yields an empty string for that field rather than null. teamJson itself must
	 * be non-null, since it is dereferenced with no check.
	 */
	public static Team parseTeam(JSONObject teamJson){
		Team team = new Team();
        team.teamId = teamJson.optString("team_id", "");
        team.teamName = teamJson.optString("team_name", "");
        team.teamLogo = teamJson.optString("team_logo", "");
        return team;
	}
}
