/*
 * Shared base for the H2 and MySQL managers: it keeps the session manager, data source manager,
 * connection-string generator and connection configuration given to the constructor, and runs the
 * common operations through them. The short overloads of criarBanco and encerrarSGBD all end in
 * the subclass's four-argument criarBanco and no-argument encerrarSGBD. When a caller gives no
 * credentials, the user and password come from the configuration, and encryption is off. Name
 * lookups go through consultarNomes, which runs parameterized SQL on the current session. The
 * sgbdAtivo flag is only read here; subclasses set it when they start or stop the engine.
 */
package br.gov.tordetra.bdembutido.gerente;

import br.gov.tordetra.bdembutido.conexao.IGeradorStringConexao;
import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao.EnumConfiguracaoConexao;
import br.gov.tordetra.bdembutido.gerente.datasource.IGerenteDataSource;
import br.gov.tordetra.bdembutido.gerente.sessao.IGerenteSessao;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;
import br.gov.tordetra.comum.bd.util.BdUtil;

import java.util.List;

/**
 * O que os gerentes do H2 e do MySQL têm em comum: o pool de conexões da configuração, o usuário e a
 * senha da conexão, e as consultas ao INFORMATION_SCHEMA.
 */
public abstract class GerenteBancoAbstrato implements IGerenteBancoEmbutido {

	/**
	 * Starts false, and isSGBDAtivo returns it as it stands, so it shows the last value a subclass
	 * wrote, not a live check of the engine.
	 */
	protected boolean sgbdAtivo = false;

	protected IGerenteSessao gerenteSessao;

	protected IGerenteDataSource gerenteDataSource;

	protected IGeradorStringConexao geradorStringConexao;

	protected ConfiguracoesConexao configuracoesConexao;

	public GerenteBancoAbstrato(IGerenteSessao gerenteSessao, IGerenteDataSource gerenteDataSource, IGeradorStringConexao geradorStringConexao,
			ConfiguracoesConexao configuracoesConexao) {
		this.gerenteSessao = gerenteSessao;
		this.gerenteDataSource = gerenteDataSource;
		this.geradorStringConexao = geradorStringConexao;
		this.configuracoesConexao = configuracoesConexao;
	}

	@Override
	public void encerrarSGBD(int portaBanco) throws ExcecaoBanco {
		// The port is ignored, so stopping by port does exactly what stopping without one does.
		encerrarSGBD();
	}

	@Override
	public boolean isSGBDAtivo() throws ExcecaoBanco {
		return sgbdAtivo;
	}

	/**
	 * Cria o banco com o usuário e a senha da configuração da conexão.
	 */
	@Override
	public void criarBanco(String nomeBanco) throws ExcecaoBanco {
		// Passes through the three-argument overload, which adds dataEncryption = false, so this
		// path never creates an encrypted database.
		criarBanco(nomeBanco, getUsuario(), getSenha());
	}

	@Override
	public void criarBanco(String nomeBanco, String usuario, String senha) throws ExcecaoBanco {
		criarBanco(nomeBanco, usuario, senha, false);
	}

	@Override
	public void criarSchema(String nomeSchema) throws ExcecaoBanco {
		// The schema name is joined into the SQL text rather than bound, so it must already be a
		// valid identifier for the engine.
		gerenteSessao.getSessao().executarSql("CREATE SCHEMA " + nomeSchema, false, false);
	}

	@Override
	public List<String> getTabelas(String nomeSchema) throws ExcecaoBanco {
		// Only base tables are returned, so views are left out. The schema is bound to the single
		// ? placeholder, and the names come back sorted.
		return consultarNomes("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA = ? ORDER BY TABLE_NAME",
				nomeSchema);
	}

	@Override
	public List<ParametrosColuna> getColunas(String nomeTabela) throws ExcecaoBanco {
		// A null schema leaves the choice of schema to the subclass's two-argument overload.
		return getColunas(nomeTabela, null);
	}

	protected List<String> consultarNomes(String sql, String... valores) throws ExcecaoBanco {
		// The values fill the ? placeholders in the order given; with no values, the SQL must have
		// no placeholders.
		return BdUtil.consultarStringList(gerenteSessao.getSessao(), sql, valores);
	}

	protected String getUsuario() {
		return configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_USUARIO);
	}

	protected String getSenha() {
		return configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_SENHA);
	}

}
