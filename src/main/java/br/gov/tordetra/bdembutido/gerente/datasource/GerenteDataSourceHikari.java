/*
 * Lazily builds one HikariCP connection pool from the injected connection settings, using the
 * string generator to turn host, database name, port and extra options into the JDBC URL. The pool
 * is held in a single field. getDataSource creates it on first use, getNumActive reads its live
 * count, and fechar closes it and clears the field, so a later getDataSource call builds a fresh
 * pool.
 */
package br.gov.tordetra.bdembutido.gerente.datasource;

import static br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao.EnumConfiguracaoConexao.*;

import br.gov.tordetra.bdembutido.conexao.IGeradorStringConexao;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import com.zaxxer.hikari.HikariPoolMXBean;

import javax.sql.DataSource;

/**
 * Gerente de DataSource baseado na lib de pool de conexão Hikari Pool
 *
 */
public class GerenteDataSourceHikari implements IGerenteDataSource {

	private IGeradorStringConexao	geradorStringConexao;
	private ConfiguracoesConexao	configuracoesConexao;
	/**
	 * Null until the first getDataSource call and again after fechar.
	 */
	private HikariDataSource		ds				= null;

	@Inject
	public GerenteDataSourceHikari(IGeradorStringConexao geradorStringConexao,
			@Named("ConfiguracoesConexao") ConfiguracoesConexao configuracoesConexao) {
		this.geradorStringConexao = geradorStringConexao;
		this.configuracoesConexao = configuracoesConexao;
	}

	@Override
	public DataSource getDataSource() {
		if (ds == null) {
			criarDataSource();
		}
		return ds;
	}

	private void criarDataSource() {
		HikariConfig config = new HikariConfig();
		String host = configuracoesConexao.getConfiguracao(CONFIGURACAO_HOST);
		String nomeBanco = configuracoesConexao.getConfiguracao(CONFIGURACAO_NOME_BANCO);
		String portaBanco = configuracoesConexao.getConfiguracao(CONFIGURACAO_PORTA);
		String outros = configuracoesConexao.getConfiguracao(CONFIGURACAO_STRING_CONEXAO_OUTROS);
		String usuario = configuracoesConexao.getConfiguracao(CONFIGURACAO_USUARIO);
		String senha = configuracoesConexao.getConfiguracao(CONFIGURACAO_SENHA);

		// The generator alone decides the URL format from these four values.
		String conexaoBanco = geradorStringConexao.getStringConexao(host, nomeBanco, portaBanco, outros);

		config.setJdbcUrl(conexaoBanco);
		config.setUsername(usuario);
		config.setPassword(senha);
		// Holds at most 50 connections and tries to keep at least 3 idle.
		config.setMaximumPoolSize(50);
		config.setMinimumIdle(3);
		// The port is part of the pool name, so pools for different ports can be told apart when
		// MBeans are registered.
		config.setPoolName("SPED_" + portaBanco);
		config.setRegisterMbeans(true);
		// These properties go to the underlying driver's DataSource, not to Hikari itself.
		config.addDataSourceProperty("cachePrepStmts", "true");
		config.addDataSourceProperty("poolPreparedStatements", "true");
		config.addDataSourceProperty("characterEncoding", "ISO-8859-1");
		config.addDataSourceProperty("useUnicode", "true");
		config.addDataSourceProperty("cacheResultSetMetadata", "true");
		config.addDataSourceProperty("cacheServerConfiguration", "true");
		config.addDataSourceProperty("rewriteBatchedStatements", "true");

		ds = new HikariDataSource(config);
	}

	@Override
	public int getNumActive() {
		// Returns 0 before a pool exists or after fechar, without creating one.
		if (ds == null) {
			return 0;
		}
		HikariPoolMXBean proxy = ds.getHikariPoolMXBean();
		// Also returns 0 when the pool exposes no MXBean.
		return proxy != null ? proxy.getActiveConnections() : 0;
	}

	@Override
	public void fechar() {
		if (ds != null) {
			ds.close();
		}
		// Clearing the field lets getDataSource rebuild the pool later.
		ds = null;
	}
}
