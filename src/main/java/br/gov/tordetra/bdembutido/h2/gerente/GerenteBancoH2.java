package br.gov.tordetra.bdembutido.h2.gerente;

import br.gov.tordetra.bdembutido.conexao.IGeradorStringConexao;
import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.tordetra.bdembutido.gerente.GerenteBancoAbstrato;
import br.gov.tordetra.bdembutido.gerente.datasource.IGerenteDataSource;
import br.gov.tordetra.bdembutido.gerente.sessao.IGerenteSessao;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;
import br.gov.tordetra.comum.bd.util.BdUtil;
import br.gov.tordetra.comum.infra.log.LoggerComponente;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;

import org.h2.tools.DeleteDbFiles;
import org.h2.tools.Server;

/**
 * Gerente do H2 embutido: sem porta, os bancos são abertos no próprio processo; com porta, o servidor
 * TCP do H2 também os serve nela.
 */
public class GerenteBancoH2 extends GerenteBancoAbstrato {

	private Server servidorTcp;

	@Inject
	public GerenteBancoH2(IGerenteSessao gerenteSessao, IGerenteDataSource gerenteDataSource, IGeradorStringConexao geradorStringConexao,
			@Named("ConfiguracoesConexao") ConfiguracoesConexao configuracoesConexao) {
		super(gerenteSessao, gerenteDataSource, geradorStringConexao, configuracoesConexao);
	}

	@Override
	public void iniciarSGBDComPortaPadrao() throws ExcecaoBanco {
		try {
			Class.forName("org.h2.Driver");
			sgbdAtivo = true;
		}
		catch (ClassNotFoundException e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_AO_INICIAR_BANCO, e);
		}
	}

	@Override
	public void iniciarSGBDComPorta(int portaBanco) throws ExcecaoBanco {
		iniciarSGBDComPortaPadrao();
		try {
			servidorTcp = Server.createTcpServer("-tcpPort", String.valueOf(portaBanco)).start();
		}
		catch (SQLException e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_AO_INICIAR_BANCO, e);
		}
	}

	/**
	 * Fecha o pool de conexões (o H2 fecha cada banco com a sua última conexão) e o servidor TCP.
	 */
	@Override
	public void encerrarSGBD() throws ExcecaoBanco {
		gerenteDataSource.fechar();
		if (servidorTcp != null) {
			servidorTcp.stop();
			servidorTcp = null;
		}
		sgbdAtivo = false;
	}

	@Override
	public int getPortaBanco() throws ExcecaoBanco {
		if (servidorTcp == null) {
			throw new ExcecaoBanco("O H2 não foi iniciado com porta.");
		}
		return servidorTcp.getPort();
	}

	/**
	 * O H2 cria o banco na primeira conexão. Cifrado, a senha é "senhaDoArquivo senhaDoUsuario", e as
	 * conexões seguintes pedem CIPHER=AES em CONFIGURACAO_STRING_CONEXAO_OUTROS.
	 */
	@Override
	public void criarBanco(String nomeBanco, String usuario, String senha, boolean dataEncryption) throws ExcecaoBanco {
		String strConexao = geradorStringConexao.getStringConexao(null, nomeBanco, null, dataEncryption ? "CIPHER=AES" : null);
		try {
			DriverManager.getConnection(strConexao, usuario, senha).close();
		}
		catch (SQLException e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_AO_CRIAR_BANCO, e);
		}
	}

	/**
	 * Fecha o pool e o banco, se aberto, e apaga os seus arquivos.
	 */
	@Override
	public void apagarBanco(String nomeBanco) throws ExcecaoBanco {
		gerenteDataSource.fechar();
		String strConexao = geradorStringConexao.getStringConexao(null, nomeBanco, null, "IFEXISTS=TRUE");
		try (Connection conexao = DriverManager.getConnection(strConexao, getUsuario(), getSenha())) {
			conexao.createStatement().execute("SHUTDOWN");
		}
		catch (SQLException e) {
			LoggerComponente.getLogger().log(Level.FINE, "Banco inexistente ou já fechado.", e);
		}
		File arquivo = new File(nomeBanco).getAbsoluteFile();
		DeleteDbFiles.execute(arquivo.getParent(), arquivo.getName(), true);
	}

	@Override
	public void apagarSchema(String nomeSchema) throws ExcecaoBanco {
		gerenteSessao.getSessao().executarSql("DROP SCHEMA " + nomeSchema + " RESTRICT", false, false);
	}

	@Override
	public List<String> getTabelas() throws ExcecaoBanco {
		return consultarNomes("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA' ORDER BY TABLE_NAME");
	}

	/**
	 * O H2 guarda um banco por arquivo, sem catálogo dos outros: a lista traz só o banco da conexão.
	 */
	@Override
	public List<String> getBancos() throws ExcecaoBanco {
		return consultarNomes("SELECT CATALOG_NAME FROM INFORMATION_SCHEMA.INFORMATION_SCHEMA_CATALOG_NAME");
	}

	@Override
	public List<String> getSchemas() throws ExcecaoBanco {
		return consultarNomes("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA ORDER BY SCHEMA_NAME");
	}

	@Override
	public List<ParametrosColuna> getColunas(String nomeTabela, String esquema) throws ExcecaoBanco {
		return BdUtil.consultarColunas(gerenteSessao.getSessao(), null, esquema, nomeTabela);
	}

}
