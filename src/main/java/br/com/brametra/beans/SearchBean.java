package br.com.brametra.beans;

import br.com.brametra.exceptions.RateLimitStatisException;
import br.com.brametra.model.TweetInformation;
import br.com.brametra.model.TwitterUser;
import br.com.brametra.persistence.ProjectDAO;
import br.com.brametra.persistence.ProjectDAOLocal;
import br.com.brametra.util.TwitterUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import twitter4j.Tweet;
import twitter4j.User;

public class SearchBean {

    private String brand;
    private Date since;
    private Integer rpp;
    private List<TwitterUser> resultList;

    private ProjectDAOLocal dao = new ProjectDAO();

    /**
     * Executa a pesquisa, organiza os dados e salva no banco.
     * 
     * @return "" para tentar novamente reenviar a requisição que agora não está
     *         com excesso de pesquisa ou o nome da página com a mensagem de
     *         erro.
     */
    public String search() {
        // The default of 20 is written back into the field, so getRpp() passes it to the search
        // and the form shows it. TwitterUtil.search applies the same default.
        if (rpp == null || rpp <= 0) {
            // Número padrão caso o usuário informe um número inválido.
            rpp = 20;
        }

        // The tweets are handled in the order the search returns them. An empty list, which the
        // search also returns after a TwitterException, skips straight to refreshing the result.
        for (Tweet t : TwitterUtil.search(getBrand(), getRpp(), getSince())) {
            TweetInformation info = new TweetInformation();

            TwitterUser author;
            try {
                // Obtém o usuário. Se a taxa limite for excedida é lançado o erro.
                author = this.createUser(t.getFromUser());
            } catch (RateLimitStatisException e) {
                // Rows saved in earlier iterations stay stored because each dao call commits on
                // its own. resultList is not refreshed on this path.
                return "error";
            }

            // Verifica no banco se esse usuário já existe.
            TwitterUser storedUser = dao.find(TwitterUser.class, author.getLogin());

            if (storedUser == null) {
                info.setAuthor(author);
                dao.persist(author);
            } else {
                // Only the counters are copied onto the stored row. The login key is left
                // unchanged.
                storedUser.setFollowers(author.getFollowers());
                storedUser.setFollowing(author.getFollowing());
                storedUser.setTweets(author.getTweets());

                info.setAuthor(storedUser);
                dao.update(storedUser);
            }

            info.setBrand(getBrand());
            info.setTweet(t.getText());
            info.setTweetIdentifier(t.getId());

            // The author is saved above before this row, because the relation is not optional. A
            // tweet id already stored breaks the unique column, and this call then returns false.
            dao.persist(info);
        }

        this.updateResult(null);
        return "";
    }

    /**
     * Builds an unsaved user from the live profile. A RateLimitStatisException thrown here reaches
     * search().
     */
    private TwitterUser createUser(String author) {
        User u = TwitterUtil.getUser(author);

        TwitterUser user = new TwitterUser();
        user.setLogin(author);
        user.setFollowers(u.getFollowersCount());
        user.setFollowing(u.getFriendsCount());
        user.setTweets(u.getStatusesCount());

        return user;
    }

    /**
     * Pesquisa quem são os autores dessa palavra chave e agrupa o resultado.
     */
    public void updateResult(String orderBy) {
        Criteria c = dao.createCriteria(TweetInformation.class);
        // There is one entry per stored tweet and no distinct, so an author with three tweets for
        // the brand appears three times.
        c.setProjection(Projections.property("author"));

        c.add(Restrictions.eq("brand", this.getBrand())); // where brand = ?

        // orderBy is a TwitterUser property name, such as "followers", joined into the path and
        // sorted descending. Null or blank leaves the order unspecified.
        if (!this.isEmpty(orderBy)) {
            c.createAlias("author", "a");
            c.addOrder(Order.desc("a." + orderBy)); // order by ?
        }

        try {
            resultList = new ArrayList<TwitterUser>(c.list());
        } finally {
            dao.closeSession();
        }
    }

    public List<TwitterUser> getUsers() {
        return resultList;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public Date getSince() {
        return since;
    }

    public void setSince(Date since) {
        this.since = since;
    }

    public Integer getRpp() {
        return rpp;
    }

    public void setRpp(Integer rpp) {
        this.rpp = rpp;
    }

    /**
     *
     * Retorna o número máximo permitido pelo padrão.
     */
    public Integer getMaxValue() {
        return Integer.MAX_VALUE;
    }

    private boolean isEmpty(final String s) {
        // A string of only whitespace also counts as empty.
        return (s == null) || s.trim().isEmpty();
    }

}
