package br.com.brametra.persistence;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Criteria;

/**
 * Data access used by SearchBean. Failures come back as false or null rather than exceptions, so
 * callers have to check results. The Criteria from createCriteria is bound to a session that the
 * implementation keeps open so that the criteria can still be listed, until closeSession().
 */
public interface ProjectDAOLocal {

    /**
     * Persiste o objeto no banco.
     * @param o objeto a ser salvo.
     * @return true se salvo com sucesso ou false se alguma coisa deu errado.
     */
    public boolean persist(Object o);

    /**
     * Atualiza os dados da entidade no banco.
     * @param o entidade a ser atualizada.
     * @return true se o dado foi atualizado ou false caso contrário.
     */
    public boolean update(Object o);

    /**
     * Exclui um objeto do banco.
     * @param o objeto a ser excluido.
     * @return true se excluiu com sucesso ou false se alguma coisa deu errado.
     */
    public boolean delete(Object o);

    /**
     * Encontra o objeto de acordo com a classe e chave primaria especificadas.
     * @param entityClass classe da instancia do objeto a ser encontrado.
     * @param id chave primaria do objeto.
     * @return o objeto ou null se alguma coisa deu errado.
     */
    public <T> T find(Class<T> entityClass, Serializable id);

    /**
     * Encontra os objetos especificados a classe.
     * @param entityClass classe da instancia dos dados a serem encontrados.
     * @return todos os dados da classe especificada ou null se alguma coisa deu errado.
     */
    public <T> List<T> findAll(Class<T> entityClass);

    /**
     * Cria um objeto Criteria para a classe especificada.
     * @param entityClass uma classe que tem mapeamento com o banco.
     * @return objeto criteria ou null se alguma coisa deu errado.
     */
    public <T> Criteria createCriteria(Class<T> entityClass);

    /**
     * Fecha a sessão aberta por createCriteria, depois que o criteria foi listado.
     */
    public void closeSession();
}
