package br.com.brametra.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import br.com.brametra.model.TweetInformation;
import br.com.brametra.model.TwitterUser;
import br.com.brametra.persistence.ProjectDAO;
import br.com.brametra.persistence.ProjectDAOLocal;
import br.com.brametra.util.HibernateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import javax.faces.context.FacesContext;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.stat.Statistics;
import org.junit.After;
import org.junit.Test;

/**
 * Runs SearchBean against H2 and stubs/TwitterStub.java, started on its default port with the data of each test.
 */
public class SearchBeanTest {

    private ProjectDAOLocal dao = new ProjectDAO();
    private SearchBean bean = new SearchBean();
    private Process stub;

    @After
    public void stopStub() throws Exception {
        stub.destroy();
        stub.waitFor();
    }

    @Test
    public void searchStoresTheAuthorsAndTweetsOfTheBrand() throws Exception {
        List<String> data = new ArrayList<String>(Arrays.asList("user|ana|5|6|7", "user|bia|50|60|70", "user|caio|1|1|1",
                "tweet|200|bia|2026-12-10 10:00|web|zeta is new", "tweet|300|caio|2026-12-11 10:00|web|omega is not"));
        for (int i = 1; i <= 25; i++) {
            data.add("tweet|" + i + "|ana|2026-11-" + (i < 10 ? "0" : "") + i + " 10:00|zeta app|post " + i);
        }
        startStub(150, data.toArray(new String[0]));

        bean.setBrand("zeta");
        assertEquals("", bean.search());

        assertEquals(Integer.valueOf(20), bean.getRpp());
        assertEquals(20, dao.createCriteria(TweetInformation.class).add(Restrictions.eq("brand", "zeta")).list().size());
        assertEquals(new TreeSet<String>(Arrays.asList("ana", "bia")), logins(bean.getUsers(), new TreeSet<String>()));
        TwitterUser bia = dao.find(TwitterUser.class, "bia");
        assertEquals(Arrays.asList(50, 60, 70), Arrays.asList(bia.getFollowers(), bia.getFollowing(), bia.getTweets()));
    }

    @Test
    public void searchAgainUpdatesTheAuthorAndKeepsEachTweetOnce() throws Exception {
        bean.setBrand("yota");
        startStub(150, "user|dan|10|10|10", "tweet|401|dan|2026-12-01 10:00|web|yota one");
        bean.search();
        stopStub();

        startStub(150, "user|dan|99|10|11", "tweet|401|dan|2026-12-01 10:00|web|yota one", "tweet|402|dan|2026-12-02 10:00|web|yota two");
        assertEquals("", bean.search());

        assertEquals(Integer.valueOf(99), dao.find(TwitterUser.class, "dan").getFollowers());
        assertEquals(2, dao.createCriteria(TweetInformation.class).add(Restrictions.eq("brand", "yota")).list().size());
    }

    @Test
    public void searchWithNoHitsLeftGivesTheErrorOutcome() throws Exception {
        FacesContext context = mock(FacesContext.class);
        CurrentFacesContext.set(context);
        startStub(1, "user|eva|1|1|1", "tweet|501|eva|2026-12-01 10:00|web|kappa");

        bean.setBrand("kappa");
        try {
            assertEquals("error", bean.search());
        } finally {
            CurrentFacesContext.set(null);
        }

        verify(context).addMessage(isNull(), argThat(m -> m.getSummary().matches("Taxa limite de pesquisa excedida. Tente novamente em \\d+ segundos.")));
    }

    @Test
    public void updateResultListsTheAuthorsByFollowers() throws Exception {
        startStub(150, "user|fabio|300|1|1", "user|gil|7|1|1", "user|hugo|4000|1|1", "tweet|601|fabio|2026-12-01 10:00|web|sigma",
                "tweet|602|gil|2026-12-02 10:00|web|sigma", "tweet|603|hugo|2026-12-03 10:00|web|sigma");
        bean.setBrand("sigma");
        bean.search();

        Session session = HibernateUtil.getSession();
        Statistics statistics = session.getSessionFactory().getStatistics();
        session.close();
        statistics.setStatisticsEnabled(true);
        statistics.clear();
        bean.updateResult("followers");

        assertEquals(Arrays.asList("hugo", "fabio", "gil"), logins(bean.getUsers(), new ArrayList<String>()));
        assertEquals(statistics.getSessionOpenCount(), statistics.getSessionCloseCount());
    }

    private void startStub(int hitsPerHour, String... data) throws Exception {
        Path file = Files.createTempFile("stub", ".txt");
        Files.write(file, Arrays.asList(data));
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs" + File.separator + "TwitterStub.java", file.toString(),
                String.valueOf(hitsPerHour)).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        assertTrue(line, line != null && line.startsWith("TwitterStub:"));
    }

    private static <C extends Collection<String>> C logins(List<TwitterUser> users, C into) {
        for (TwitterUser user : users) {
            into.add(user.getLogin());
        }
        return into;
    }

    /**
     * Reaches the protected FacesContext.setCurrentInstance.
     */
    private abstract static class CurrentFacesContext extends FacesContext {
        static void set(FacesContext context) {
            setCurrentInstance(context);
        }
    }

}
