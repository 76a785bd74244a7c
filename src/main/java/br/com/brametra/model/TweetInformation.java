/*
 * Maps one collected tweet to a row of tb_tweet_information, tying its text and service identifier
 * to the searched brand and to its author row. SearchBean fills one per search result, and
 * updateResult filters on brand and projects author.
 */
package br.com.brametra.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.validator.NotEmpty;
import org.hibernate.validator.NotNull;

@Entity
@Table(name = "tb_tweet_information")
public class TweetInformation {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * Required link: SearchBean sets it to the new or stored TwitterUser before persisting, so the
     * author row is written first.
     */
    @ManyToOne(optional = false)
    @NotNull
    private TwitterUser author;

    @Column
    @NotEmpty
    private String brand;

    @Column
    private String tweet;

    /**
     * Unique, so a second row with the same tweet identifier breaks the constraint.
     */
    @Column(unique = true)
    private Long tweetIdentifier;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public TwitterUser getAuthor() {
        return author;
    }

    public void setAuthor(TwitterUser author) {
        this.author = author;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getTweet() {
        return tweet;
    }

    public void setTweet(String tweet) {
        this.tweet = tweet;
    }

    public Long getTweetIdentifier() {
        return tweetIdentifier;
    }

    public void setTweetIdentifier(Long tweetIdentifier) {
        this.tweetIdentifier = tweetIdentifier;
    }

}
