package br.gov.tordetra.bdembutido.gerente.datasource;

import javax.sql.DataSource;

/**
 * Classe responsavel pela criacao do Pool de conexoes JDBC.
 *
 */
public interface IGerenteDataSource {

    public DataSource getDataSource();

    /**
     * Number of connections currently borrowed. It is 0 when the implementation does not pool.
     */
    public int getNumActive();

    public void fechar();
}
