/*
 * Wraps Hibernate sessions for SearchBean. Each write opens a session from HibernateUtil, runs one
 * operation in its own transaction, commits and closes the session, while reads open and close a
 * session with no transaction. Failures are caught and come back as false or null. The session and
 * transaction fields are shared by every method and reassigned on each call, so no other call on
 * this instance may come between createCriteria and closeSession.
 */
package br.com.brametra.persistence;

import br.com.brametra.util.HibernateUtil;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ProjectDAO implements ProjectDAOLocal {

    /**
     * Holds the last opened session; closeSession relies on it still being the one createCriteria
     * opened.
     */
    private Session session = null;
    private Transaction transaction = null;

    @Override
    public boolean persist(final Object entity) {
        boolean result = false;

        try {
            session = HibernateUtil.getSession();
            transaction = session.beginTransaction();

            session.persist(entity);

            transaction.commit();
            result = true;
        } catch (HibernateException e) {
            // Undoes the write, and the caller sees only false.
            transaction.rollback();
        } finally {
            if (session != null) {
                session.close();
            }
        }

        return result;
    }

    @Override
    public boolean update(final Object entity) {
        boolean result = false;

        try {
            session = HibernateUtil.getSession();
            transaction = session.beginTransaction();

            // update reattaches a detached entity, such as one returned by find after its session
            // closed, and its changes are written at commit.
            session.update(entity);

            transaction.commit();
            result = true;
        } catch (HibernateException e) {
            transaction.rollback();
            e.printStackTrace();
        } finally {
            if (session != null) {
                session.close();
            }
        }

        return result;
    }

    @Override
    public boolean delete(final Object entity) {
        boolean result = false;

        try {
            session = HibernateUtil.getSession();
            transaction = session.beginTransaction();

            session.delete(entity);

            transaction.commit();
            result = true;
        } catch (HibernateException e) {
            transaction.rollback();
            e.printStackTrace();
        } finally {
            if (session != null) {
                session.close();
            }
        }

        return result;
    }

    @Override
    public <T> T find(Class<T> entityClass, Serializable id) {
        T foundEntity = null;

        try {
            session = HibernateUtil.getSession();

            // get returns null when no row has this id, so null means either not found or a
            // failure.
            foundEntity = (T) session.get(entityClass, id);
        } catch (HibernateException e) {
            e.printStackTrace();
        } finally {
            if (session != null) {
                session.close();
            }
        }

        return foundEntity;
    }

    @Override
    public <T> List<T> findAll(Class<T> entityClass) {
        // Stays null on failure, so callers get null rather than an empty list.
        List<T> list = null;

        try {
            session = HibernateUtil.getSession();

            // The HQL uses the fully qualified name, e.g. "From br.com.brametra.model.TwitterUser".
            list = session.createQuery("From " + entityClass.getName()).list();
        } catch (HibernateException e) {
            e.printStackTrace();
        } finally {
            if (session != null) {
                session.close();
            }
        }

        return list;
    }

    @Override
    public <T> Criteria createCriteria(Class<T> entityClass) {
        Criteria c = null;

        try {
            session = HibernateUtil.getSession();

            // The session is left open because the Criteria runs on it at list(). Closing it here
            // would make that call fail, so the caller closes it with closeSession() after list().
            // On HibernateException the result is null.
            c = session.createCriteria(entityClass);
        } catch (HibernateException e) {
            e.printStackTrace();
        }

        return c;
    }

    @Override
    public void closeSession() {
        // Closes whatever session the field last held; does nothing when no method has opened one
        // yet.
        if (session != null) {
            session.close();
        }
    }

}
