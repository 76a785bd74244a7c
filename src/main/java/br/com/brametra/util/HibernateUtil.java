package br.com.brametra.util;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

/**
 * Mantém a única SessionFactory da aplicação, criada a partir do hibernate.cfg.xml.
 */
public class HibernateUtil {

    private static final SessionFactory sessionFactory = new AnnotationConfiguration().configure().buildSessionFactory();

    /**
     * Abre uma nova sessão.
     * 
     * @return sessão que o chamador deve fechar.
     */
    public static Session getSession() {
        return sessionFactory.openSession();
    }

}
