/*
 * Builds a pooled JDBC DataSource with Apache Commons DBCP the first time one is requested.
 * Connection settings come from ConfiguracoesConexao, and IGeradorStringConexao turns them into a
 * URL. A GenericObjectPool of up to 50 connections backs the DataSource, and each connection has
 * its own pool of prepared statements. The factory stays in a field so getNumActive can count
 * borrowed connections and fechar can close the pool. After fechar, the next getDataSource builds
 * a fresh pool.
 */
package br.gov.tordetra.bdembutido.gerente.datasource;

import br.gov.tordetra.bdembutido.conexao.IGeradorStringConexao;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao.EnumConfiguracaoConexao;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.commons.pool.impl.StackKeyedObjectPoolFactory;

public class GerenteDataSourceDBCP implements IGerenteDataSource {

    private IGeradorStringConexao geradorStringConexao;
    private ConfiguracoesConexao configuracoesConexao;
    /**
     * Null until the first getDataSource call and again after fechar; a null value is what
     * triggers building the pool.
     */
    private DataSource ds = null;
    /**
     * Gives access to the connection pool through getPool(); null means no pool exists, which
     * getNumActive and fechar check.
     */
    private PoolableConnectionFactory poolableConnectionFactory;

    @Inject
    public GerenteDataSourceDBCP(IGeradorStringConexao geradorStringConexao, @Named("ConfiguracoesConexao") ConfiguracoesConexao configuracoesConexao) {
        this.geradorStringConexao = geradorStringConexao;
        this.configuracoesConexao = configuracoesConexao;
    }

    @Override
    public DataSource getDataSource() {
        if (ds == null) {
            // Created without a factory; the PoolableConnectionFactory built below attaches itself
            // as this pool's factory, so connections can be created only after that constructor
            // runs.
            ObjectPool connectionPool = new GenericObjectPool(null);

            String host = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_HOST);
            String nomeBanco = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_NOME_BANCO);
            String portaBanco = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_PORTA);
            String outros = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_STRING_CONEXAO_OUTROS);
            String usuario = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_USUARIO);
            String senha = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_SENHA);

            // Handed to DriverManager for each new physical connection; besides the credentials it
            // carries driver settings such as ISO-8859-1 encoding and batched-statement rewriting.
            Properties outrasConfiguracoes = new Properties();
            outrasConfiguracoes.put("user", usuario);
            outrasConfiguracoes.put("password", senha);
            outrasConfiguracoes.put("poolPreparedStatements", "true");
            outrasConfiguracoes.put("characterEncoding", "ISO-8859-1");
            outrasConfiguracoes.put("useUnicode", "true");
            outrasConfiguracoes.put("cacheResultSetMetadata", "true");
            outrasConfiguracoes.put("cacheServerConfiguration", "true");
            outrasConfiguracoes.put("rewriteBatchedStatements", "true");

            String conexaoBanco = geradorStringConexao.getStringConexao(host, nomeBanco, portaBanco, outros);

            ConnectionFactory connectionFactory = new DriverManagerConnectionFactory(conexaoBanco, outrasConfiguracoes);
            // Keyed pool for each connection's prepared statements, so the same SQL on one
            // connection can reuse a statement.
            StackKeyedObjectPoolFactory poolDePreparedStatements = new StackKeyedObjectPoolFactory(25, 10);
            // The arguments after the statement pool mean: no validation query, connections not
            // read-only, auto-commit on.
            poolableConnectionFactory = new PoolableConnectionFactory(connectionFactory, connectionPool, poolDePreparedStatements, null, false, true);

            // getPool returns the same GenericObjectPool created above, which is why this cast
            // holds.
            GenericObjectPool pool = (GenericObjectPool) poolableConnectionFactory.getPool();
            pool.setMaxActive(50);
            pool.setTestOnBorrow(true);
            // Once 50 connections are borrowed, a further request fails at once instead of waiting
            // for a return.
            pool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_FAIL);

            ds = new PoolingDataSource(connectionPool);
        }
        return ds;
    }

    @Override
    public int getNumActive() {
        if (poolableConnectionFactory != null) {
            return poolableConnectionFactory.getPool().getNumActive();
        } else {
            // There is no pool before the first getDataSource or after fechar, so zero is
            // reported.
            return 0;
        }
    }

    @Override
    public void fechar() {
        try {
            if (poolableConnectionFactory != null) {
                poolableConnectionFactory.getPool().close();
                // Clearing both fields lets a later getDataSource build a new pool instead of
                // returning a DataSource over the closed one.
                poolableConnectionFactory = null;
                ds = null;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.fechar();
    }
}
