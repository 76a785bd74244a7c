/*
 * Maps a tweet author to a row of tb_user, keyed by login, with follower, following and tweet
 * counts. SearchBean looks a row up by login, then persists a new one or copies fresh counts onto
 * the stored one.
 */
package br.com.brametra.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tb_user")
public class TwitterUser {

    /**
     * Natural key with no generated value, so it must be set before persist; SearchBean uses the
     * tweet's author name.
     */
    @Id
    @Column
    private String login;

    @Column
    private Integer following;

    @Column
    private Integer followers;

    @Column
    private Integer tweets;

    public TwitterUser() {
    }

    /**
     * Parameters come as followers then following, the reverse of the field order.
     */
    public TwitterUser(String login, Integer followers, Integer following, Integer tweets) {
        this.login = login;
        this.followers = followers;
        this.following = following;
        this.tweets = tweets;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public Integer getFollowing() {
        return following;
    }

    public void setFollowing(Integer following) {
        this.following = following;
    }

    public Integer getFollowers() {
        return followers;
    }

    public void setFollowers(Integer followers) {
        this.followers = followers;
    }

    public Integer getTweets() {
        return tweets;
    }

    public void setTweets(Integer tweets) {
        this.tweets = tweets;
    }

    /**
     * Apresenta o nome do usuário.
     */
    @Override
    public String toString() {
        return this.getLogin();
    }

}
