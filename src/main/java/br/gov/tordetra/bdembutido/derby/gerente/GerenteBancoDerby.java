/*
 * Manages an embedded Derby engine. Starting it loads the embedded JDBC driver, and creating,
 * shutting down and deleting databases go through DriverManager URLs carrying create=true or
 * shutdown=true. A boolean flag records whether the engine was started and is cleared only when
 * the engine-wide shutdown raises its signalling SQLException. Schema creation, schema removal and
 * table listing run SQL through the current session of the injected session manager. Port-based
 * operations and the database, schema and column listings throw instead of returning.
 */
package br.gov.tordetra.bdembutido.derby.gerente;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.excecao.ExcecaoMetodoNaoImplementado;
import br.gov.tordetra.bdembutido.gerente.IGerenteBancoEmbutido;
import br.gov.tordetra.bdembutido.gerente.sessao.ConnectionDelegator;
import br.gov.tordetra.bdembutido.gerente.sessao.IGerenteSessao;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;
import br.gov.tordetra.comum.arquivo.Arquivo;
import br.gov.tordetra.comum.bd.util.BdUtil;

import com.google.inject.Inject;

import java.io.File;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class GerenteBancoDerby implements IGerenteBancoEmbutido {


	/**
	 * Set by iniciarSGBDComPortaPadrao and cleared by encerrarSGBD; isSGBDAtivo only reads this
	 * flag and never queries the engine.
	 */
	private boolean sgbdAtivo = false;

	private IGerenteSessao gerenteSessao;

	@Inject
	public GerenteBancoDerby(IGerenteSessao gerenteSessao) {
		this.gerenteSessao = gerenteSessao;
	}

	@Override
	public void iniciarSGBDComPortaPadrao() throws ExcecaoBanco {
		try {
			// Loading and instantiating the embedded driver boots Derby in this JVM and registers
			// it with DriverManager; any failure, from a missing class to a boot error, is wrapped
			// in ExcecaoBanco.
			Class
					.forName("org.apache.derby.jdbc.EmbeddedDriver")
					.newInstance();
			sgbdAtivo = true;
		}
		catch (Exception e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_AO_INICIAR_BANCO, e);
		}
	}

	@Override
	public void iniciarSGBDComPorta(int portaBanco) throws ExcecaoBanco {
		//Banco Derby não implementa a versão embarcada com o modo servidor
		throw new ExcecaoBanco("O Banco Derby não implementa na versão embutida a inicialização com porta.");
	}

	@Override
	public void encerrarSGBD() throws ExcecaoBanco {
		try {
			// Derby reports a successful engine shutdown by throwing SQLException, so a normal
			// return is treated as failure and any SQLException clears the active flag.
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_AO_ENCERRAR_BANCO);
		}
		catch (SQLException e) {
			sgbdAtivo = false;
		}
	}

	@Override
	public void encerrarSGBD(int portaBanco) throws ExcecaoBanco {
		encerrarSGBD();
	}

	@Override
	public boolean isSGBDAtivo() throws ExcecaoBanco {
		return sgbdAtivo;
	}

	@Override
	public int getPortaBanco() throws ExcecaoBanco {
		//Banco Derby não implementa a versão embarcada com o modo servidor
		throw new ExcecaoBanco("O Banco Derby não implementa na versão embutida a inicialização com porta.");
	}

	@Override
	public void criarBanco(String nomeBanco) throws ExcecaoBanco {
		criarBanco(nomeBanco, null, null);
	}

	@Override
	public void criarBanco(String nomeBanco, String usuario, String senha) throws ExcecaoBanco {
		criarBanco(nomeBanco, usuario, senha, false);
	}

	@Override
	public void criarBanco(String nomeBanco, String usuario, String senha, boolean dataEncryption) throws ExcecaoBanco {
		// Credentials are added only when both are non-null, and encryption only together with
		// them; e.g. dados, u, s, true gives
		// jdbc:derby:;databaseName=dados;create=true;territory=pt_BR;dataEncryption=true;user=u;password=s.
		String strConexao = "jdbc:derby:;databaseName=" + nomeBanco + ";create=true;territory=pt_BR";
		if (usuario != null && senha != null) {
			if (dataEncryption) {
				strConexao += ";dataEncryption=true;user=" + usuario + ";password=" + senha;
			}
			else {
				strConexao += ";user=" + usuario + ";password=" + senha;
			}
		}
		try {
			new ConnectionDelegator(DriverManager.getConnection(strConexao)).close();
		}
		catch (SQLException e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_AO_CRIAR_BANCO);
		}
	}

	@Override
	public void apagarBanco(String nomeBanco) throws ExcecaoBanco {
		try {
			// Shutting down just this database releases its files. The directory named nomeBanco
			// is deleted only in the catch, so a normal return leaves the files in place.
			DriverManager.getConnection("jdbc:derby:" + nomeBanco + ";shutdown=true");
		}
		catch (SQLException e) {
			// O Derby sinaliza o encerramento do banco com SQLException
			Arquivo.apagarDiretorio(new File(nomeBanco));
		}
	}

	@Override
	public void criarSchema(String nomeSchema) throws ExcecaoBanco {
		gerenteSessao.getSessao().executarSql("CREATE SCHEMA " + nomeSchema, false, false);
	}

	@Override
	public void apagarSchema(String nomeSchema) throws ExcecaoBanco {
		gerenteSessao.getSessao().executarSql("DROP SCHEMA " + nomeSchema + " RESTRICT", false, false);
	}

	@Override
	public List<String> getTabelas() throws ExcecaoBanco {
		// TABLETYPE 'T' keeps user tables only, dropping system tables and views, across every
		// schema; DISTINCT lists a name found in several schemas once.
		ResultSet rsListaTabelas = gerenteSessao.getSessao().executarSql("SELECT DISTINCT T.TABLENAME AS TABLE_NAME FROM SYS.SYSTABLES T WHERE T.TABLETYPE = 'T' ORDER BY T.TABLENAME", false, false);
		return BdUtil.resultSetToStringList(rsListaTabelas, "TABLE_NAME");
	}

	@Override
	public List<String> getTabelas(String nomeSchema) throws ExcecaoBanco {
		// The schema name is bound as a parameter and compared exactly with SCHEMANAME, which
		// Derby stores in uppercase for unquoted names.
		return BdUtil.consultarStringList(gerenteSessao.getSessao(), "SELECT DISTINCT T.TABLENAME AS TABLE_NAME FROM SYS.SYSTABLES T WHERE T.TABLETYPE = 'T' AND T.SCHEMAID IN (SELECT S.SCHEMAID from SYS.SYSSCHEMAS S WHERE S.SCHEMANAME = ?) ORDER BY T.TABLENAME", nomeSchema);
	}

	@Override
	public List<String> getBancos() throws ExcecaoBanco {
		throw new ExcecaoMetodoNaoImplementado("Get bancos não implementado no derby.");
	}

	@Override
	public List<String> getSchemas() throws ExcecaoBanco {
		throw new ExcecaoMetodoNaoImplementado("Get Schemas não implementado no derby.");
	}

	@Override
	public List<ParametrosColuna> getColunas(String nomeTabela) {
		throw new ExcecaoMetodoNaoImplementado("Get Colunas não implementado no derby.");
	}

	@Override
	public List<ParametrosColuna> getColunas(String nomeTabela, String esquema) {
		throw new ExcecaoMetodoNaoImplementado("Get Colunas não implementado no derby.");
	}

}
