package br.com.brametra.util;

import br.com.brametra.exceptions.RateLimitStatisException;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import twitter4j.Query;
import twitter4j.RateLimitStatus;
import twitter4j.RateLimitStatusEvent;
import twitter4j.RateLimitStatusListener;
import twitter4j.Tweet;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;

/**
 * Static helpers. Each call builds a new Twitter instance from the TwitterFactory default
 * configuration and gives it its own rate-limit listener.
 */
public class TwitterUtil {

    /**
     * Executa a pesquisa no Twitter. E armazena os tweets em uma lista.
     * 
     * @param brand
     *            a ser pesquisado.
     * @param rpp
     *            quantos resultados por página.
     * @param since
     *            pesquisa a partir de uma data.
     * @return lista de tweets.
     */
    public static List<Tweet> search(String brand, Integer rpp, Date since) {
        Twitter twitter = new TwitterFactory().getInstance();
        // The listener is registered before the request, so that the request's rate-limit status
        // reaches it.
        twitter.addRateLimitStatusListener(new RateLimitStatisListenerImpl());

        // With brand "acme" the query text is "source: acme". A null brand gives "source: null".
        Query query = new Query("source: " + brand);

        // This default matches SearchBean, so callers may pass null or a non-positive value.
        query.setRpp(rpp == null || rpp <= 0 ? 20 : rpp);

        if (since != null) {
            Calendar sinceCalendar = Calendar.getInstance();
            sinceCalendar.setTime(since);

            // Calendar.MONTH começa em zero.
            query.setSince(String.format("%d-%d-%d", sinceCalendar.get(Calendar.YEAR), sinceCalendar.get(Calendar.MONTH) + 1,
                    sinceCalendar.get(Calendar.DAY_OF_MONTH)));
        }

        try {
            return twitter.search(query).getTweets();
        } catch (TwitterException e) {
            // Any search failure yields an empty list, so the caller stores nothing.
            return Collections.emptyList();
        }
    }

    /**
     * Obtém o usuário especificado.
     * 
     * @param userLogin
     *            login do usuário no twitter.
     * @return dados do usuário ou null se alguma coisa deu errado.
     */
    public static User getUser(String userLogin) {
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.addRateLimitStatusListener(new RateLimitStatisListenerImpl());

        try {
            return twitter.showUser(userLogin);
        } catch (TwitterException e) {
            // Returns null on any TwitterException, including an unknown login.
            return null;
        }
    }

    /**
     * Classe para ser um listener da taxa limite. Se a taxa for excedida,
     * adiciona uma notificação na JSF e lança uma exceção.
     */
    private static class RateLimitStatisListenerImpl implements RateLimitStatusListener {

        @Override
        public void onRateLimitStatus(RateLimitStatusEvent event) {
            final RateLimitStatus rateLimitStatus = event.getRateLimitStatus();

            // Acts once no hits remain. The message tells the user how many seconds are left until
            // the reset.
            if (rateLimitStatus.getRemainingHits() <= 0) {
                // A null client id makes this a global message. FacesContext exists only on a JSF
                // request thread.
                FacesContext.getCurrentInstance().addMessage(
                        null,
                        new FacesMessage("Taxa limite de pesquisa excedida. Tente novamente em "
                                + rateLimitStatus.getSecondsUntilReset() + " segundos."));

                // SearchBean.search catches this around createUser and returns "error".
                throw new RateLimitStatisException();
            }
        }

        /**
         * No action here. Only the remaining-hits check above reacts.
         */
        @Override
        public void onRateLimitReached(RateLimitStatusEvent event) {
        }
    }

}
