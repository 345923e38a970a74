/*
 * Caches DAOs in a HashMap per class and creates each one through FabricaObjetosComponente on its
 * first request. Both getters share the one map.
 */
package br.gov.tordetra.bdembutido.dao.generico;

import br.gov.tordetra.bdembutido.ioc.fabrica.FabricaObjetosComponente;

import java.util.HashMap;
import java.util.Map;

/**
 * Fábrica que retorna DAO's.
 */
public class FabricaDao {

    /**
     * Armazena os dao's utilizados.
     */
    private Map<Class, DaoGenerico> daos = new HashMap<Class, DaoGenerico>();

    private FabricaObjetosComponente fabricaObjetos;

    public FabricaDao(FabricaObjetosComponente fabricaObjetosComponente){
        this.fabricaObjetos = fabricaObjetosComponente;
    }

    /**
     * The key is the domain class. A new DaoGenerico gets its classeAnotada set before it is
     * cached, so later calls reuse that configured instance.
     */
    public DaoGenerico getDaoSingleton(Class classe) {

        DaoGenerico dao = this.daos.get(classe);

        if (dao == null) {
            dao = fabricaObjetos.getInstancia(DaoGenerico.class);
            dao.setClasseAnotada(classe);
            daos.put(classe, dao);
        }

        return dao;
    }

    /**
     *
     * Recupera um DAO que herda de {@link DaoGenericoAbstrato}.
     *
     */
    public <T> DaoGenericoAbstrato<T> getDaoQueHerdaDeDaoAbstratoSingleton(Class classeDaoHerdaDaoGenericoAbstrato) {

        // The key is the DAO subclass itself. No setClasseAnotada is needed because the
        // DaoGenericoAbstrato constructor reads the domain class from the generic superclass.
        DaoGenerico dao = this.daos.get(classeDaoHerdaDaoGenericoAbstrato);

        if (dao == null) {
            dao = (DaoGenericoAbstrato) fabricaObjetos.getInstancia(classeDaoHerdaDaoGenericoAbstrato);

            daos.put(classeDaoHerdaDaoGenericoAbstrato, dao);
        }

        // T is not checked against the DAO's real type argument.
        return (DaoGenericoAbstrato<T>) dao;
    }
}
