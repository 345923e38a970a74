/*
 * Manages a MySQL server that runs as a separate process. Starting means opening and closing one
 * connection at a port and then remembering that port. Creating and dropping databases use
 * short-lived connections to that remembered port with no database selected, so a start method
 * must succeed first. Schema drops and listings go through the session from the inherited session
 * manager. Stopping only closes the connection pool.
 */
package br.gov.tordetra.bdembutido.mysql.gerente;

import br.gov.tordetra.bdembutido.conexao.IGeradorStringConexao;
import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao.EnumConfiguracaoConexao;
import br.gov.tordetra.bdembutido.excecao.ExcecaoMetodoNaoImplementado;
import br.gov.tordetra.bdembutido.gerente.GerenteBancoAbstrato;
import br.gov.tordetra.bdembutido.gerente.datasource.IGerenteDataSource;
import br.gov.tordetra.bdembutido.gerente.sessao.IGerenteSessao;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;
import br.gov.tordetra.comum.bd.util.BdUtil;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

/**
 * Gerente do MySQL. O servidor é um programa à parte: iniciar é alcançá-lo na porta, encerrar é fechar o
 * pool de conexões. No MySQL, schema e banco são a mesma coisa.
 */
public class GerenteBancoMySql extends GerenteBancoAbstrato {

	/**
	 * Port of the last successful start; it stays 0 until then, and both getPortaBanco and
	 * executarNoServidor read it.
	 */
	private int portaBanco;

	@Inject
	public GerenteBancoMySql(IGerenteSessao gerenteSessao, IGerenteDataSource gerenteDataSource, IGeradorStringConexao geradorStringConexao,
			@Named("ConfiguracoesConexao") ConfiguracoesConexao configuracoesConexao) {
		super(gerenteSessao, gerenteDataSource, geradorStringConexao, configuracoesConexao);
	}

	/**
	 * Alcança o servidor na porta da configuração da conexão.
	 */
	@Override
	public void iniciarSGBDComPortaPadrao() throws ExcecaoBanco {
		// Integer.parseInt throws NumberFormatException when the configured port is missing or not
		// a number.
		iniciarSGBDComPorta(Integer.parseInt(configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_PORTA)));
	}

	@Override
	public void iniciarSGBDComPorta(int portaBanco) throws ExcecaoBanco {
		try {
			// The connection only proves the server answers; port and state change after it
			// succeeds, so a failure keeps the earlier values.
			conectarAoServidor(portaBanco, getUsuario(), getSenha()).close();
			this.portaBanco = portaBanco;
			sgbdAtivo = true;
		}
		catch (SQLException e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_AO_INICIAR_BANCO, e);
		}
	}

	@Override
	public void encerrarSGBD() throws ExcecaoBanco {
		// No server process is stopped here, only the pool of connections.
		gerenteDataSource.fechar();
		sgbdAtivo = false;
	}

	@Override
	public int getPortaBanco() throws ExcecaoBanco {
		return portaBanco;
	}

	/**
	 * Cria o banco conectado ao servidor com o usuário e a senha dados.
	 */
	@Override
	public void criarBanco(String nomeBanco, String usuario, String senha, boolean dataEncryption) throws ExcecaoBanco {
		// Encryption is refused before any connection is opened.
		if (dataEncryption) {
			throw new ExcecaoMetodoNaoImplementado("O MySQL não cifra um banco na sua criação.");
		}
		// The name goes into the SQL text exactly as given.
		executarNoServidor("CREATE DATABASE " + nomeBanco, usuario, senha, MensagensBDEmbutido.MSG_INT_ERRO_AO_CRIAR_BANCO);
	}

	/**
	 * Fecha o pool, cujas conexões perderiam o banco, e apaga o banco.
	 */
	@Override
	public void apagarBanco(String nomeBanco) throws ExcecaoBanco {
		gerenteDataSource.fechar();
		// IF EXISTS makes dropping a database that is not there succeed.
		executarNoServidor("DROP DATABASE IF EXISTS " + nomeBanco, getUsuario(), getSenha(), MensagensBDEmbutido.MSG_INT_ERRO_AO_APAGAR_BANCO);
	}

	/**
	 * O MySQL não tem RESTRICT: o schema é apagado com as suas tabelas.
	 */
	@Override
	public void apagarSchema(String nomeSchema) throws ExcecaoBanco {
		gerenteSessao.getSessao().executarSql("DROP SCHEMA " + nomeSchema, false, false);
	}

	/**
	 * As tabelas do banco da conexão.
	 */
	@Override
	public List<String> getTabelas() throws ExcecaoBanco {
		// DATABASE() limits the list to the database the session is connected to.
		return consultarNomes("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA = DATABASE() ORDER BY TABLE_NAME");
	}

	@Override
	public List<String> getBancos() throws ExcecaoBanco {
		return consultarNomes("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA ORDER BY SCHEMA_NAME");
	}

	@Override
	public List<String> getSchemas() throws ExcecaoBanco {
		// Same query as getBancos, because in MySQL a schema is a database.
		return getBancos();
	}

	@Override
	public List<ParametrosColuna> getColunas(String nomeTabela, String esquema) throws ExcecaoBanco {
		// The schema goes in the argument slot ahead of the one H2's manager uses, because here it
		// names a database.
		return BdUtil.consultarColunas(gerenteSessao.getSessao(), esquema, null, nomeTabela);
	}

	private Connection conectarAoServidor(int porta, String usuario, String senha) throws SQLException {
		String host = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_HOST);
		return DriverManager.getConnection(geradorStringConexao.getStringConexao(host, "", String.valueOf(porta), null), usuario, senha);
	}

	private void executarNoServidor(String sql, String usuario, String senha, MensagensBDEmbutido mensagemErro) throws ExcecaoBanco {
		// Uses the stored port, so it reaches port 0 if no start has succeeded.
		try (Connection conexao = conectarAoServidor(portaBanco, usuario, senha)) {
			conexao.createStatement().execute(sql);
		}
		catch (SQLException e) {
			throw new ExcecaoBanco(mensagemErro, e);
		}
	}

}
