/*
 * Parses a forum page response: the forum's name, a TotalTopicCount string, Assistant and
 * Moderator lists of User, and TopTopics and Topics lists of Topics_ForumVo. Each field is bound
 * to the JSON key of the same name through a @JsonProperty getter and a @JsonSetter setter.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class QueryForumRes extends SysRes {
    private String ForumName;
    private String TotalTopicCount;
    private List<User> Assistant;
    private List<User> Moderator;
    /**
     * TopTopics and Topics share the Topics_ForumVo type but come from separate keys and are
     * stored apart. Nothing here merges or deduplicates them.
     */
    private List<Topics_ForumVo> TopTopics;

    @JsonProperty("TopTopics")
    public List<Topics_ForumVo> getTopTopics() {
        return TopTopics;
    }

    @JsonSetter("TopTopics")
    public void setTopTopics(List<Topics_ForumVo> topTopics) {
        TopTopics = topTopics;
    }

    @JsonProperty("ForumName")
    public String getForumName() {
        return ForumName;
    }

    @JsonProperty("Moderator")
    public List<User> getModerator() {
        return Moderator;
    }

    @JsonSetter("Moderator")
    public void setModerator(List<User> moderator) {
        Moderator = moderator;
    }

    @JsonProperty("Assistant")
    public List<User> getAssistant() {
        return Assistant;
    }

    @JsonSetter("Assistant")
    public void setAssistant(List<User> assistant) {
        Assistant = assistant;
    }

    @JsonProperty("TotalTopicCount")
    public String getTotalTopicCount() {
        return TotalTopicCount;
    }

    @JsonSetter("TotalTopicCount")
    public void setTotalTopicCount(String totalTopicCount) {
        TotalTopicCount = totalTopicCount;
    }

    @JsonSetter("ForumName")
    public void setForumName(String forumName) {
        ForumName = forumName;
    }

    @JsonProperty("Topics")
    public List<Topics_ForumVo> getTopics() {
        return Topics;
    }

    @JsonSetter("Topics")
    public void setTopics(List<Topics_ForumVo> topics) {
        Topics = topics;
    }

    /**
     * Topics is declared after its accessors, which does not matter in Java. The annotated
     * methods, not the field, give the JSON key.
     */
    private List<Topics_ForumVo> Topics;

}
