package br.com.brametra.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.brametra.model.TweetInformation;
import br.com.brametra.model.TwitterUser;

import java.util.List;

import org.hibernate.criterion.Restrictions;
import org.junit.Test;

public class ProjectDAOTest {

    private ProjectDAOLocal dao = new ProjectDAO();

    @Test
    public void storesUpdatesListsAndDeletes() {
        TwitterUser user = new TwitterUser("dao_ana", 10, 20, 30);
        assertTrue(dao.persist(user));

        user.setFollowers(11);
        assertTrue(dao.update(user));
        TwitterUser found = dao.find(TwitterUser.class, "dao_ana");
        assertEquals(Integer.valueOf(11), found.getFollowers());
        assertEquals(Integer.valueOf(20), found.getFollowing());

        TweetInformation info = tweet(found, 9001L);
        assertTrue(dao.persist(info));
        List<TweetInformation> byBrand = dao.createCriteria(TweetInformation.class).add(Restrictions.eq("tweetIdentifier", 9001L)).list();
        assertEquals(1, byBrand.size());
        assertEquals("dao_ana", byBrand.get(0).getAuthor().getLogin());
        assertTrue(dao.findAll(TwitterUser.class).toString().contains("dao_ana"));

        assertTrue(dao.delete(info));
        assertTrue(dao.delete(found));
        assertNull(dao.find(TwitterUser.class, "dao_ana"));
    }

    @Test
    public void refusesATweetAlreadyStored() {
        TwitterUser user = new TwitterUser("dao_bia", 1, 2, 3);
        assertTrue(dao.persist(user));
        assertTrue(dao.persist(tweet(user, 9002L)));

        assertFalse(dao.persist(tweet(user, 9002L)));
        assertEquals(1, dao.createCriteria(TweetInformation.class).add(Restrictions.eq("tweetIdentifier", 9002L)).list().size());
    }

    private TweetInformation tweet(TwitterUser author, Long id) {
        TweetInformation info = new TweetInformation();
        info.setAuthor(author);
        info.setBrand("daobrand");
        info.setTweet("tweet " + id);
        info.setTweetIdentifier(id);
        return info;
    }

}
