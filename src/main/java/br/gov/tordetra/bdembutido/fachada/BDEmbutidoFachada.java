/*
 * Builds and exposes a database access facade. Static factories create a FabricaObjetosComponente
 * from component and connection settings and obtain the facade from it, which fills the @Inject
 * fields. They then attach that factory, a FabricaDao and the connection settings by hand. Most
 * query, command and batch-insert methods delegate straight to the injected IExecutorSql. Script
 * methods read a stream into text, split it into statements, format each one with MessageFormat
 * and run it through the current session inside a transaction. A facade made with a plain
 * constructor has null factories, so the DAO and prepared-statement getters depend on those static
 * factories.
 */
package br.gov.tordetra.bdembutido.fachada;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesComponente;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.tordetra.bdembutido.dao.generico.DaoGenericoAbstrato;
import br.gov.tordetra.bdembutido.dao.generico.FabricaDao;
import br.gov.tordetra.bdembutido.dao.generico.IDAOGenerico;
import br.gov.tordetra.bdembutido.executorsql.IExecutorSql;
import br.gov.tordetra.bdembutido.gerente.IGerenteBancoEmbutido;
import br.gov.tordetra.bdembutido.gerente.datasource.preparedstatement.FabricaPreparedStatement;
import br.gov.tordetra.bdembutido.gerente.sessao.ConnectionDelegator;
import br.gov.tordetra.bdembutido.gerente.sessao.IGerenteSessao;
import br.gov.tordetra.bdembutido.gerente.sessao.ISessao;
import br.gov.tordetra.bdembutido.ioc.fabrica.FabricaObjetosComponente;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosCrud;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosEstruturais;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IGeradorSqlDoXml;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametros;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosDoXml;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosEstruturais;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IIteradorPaginas;
import br.gov.tordetra.comum.arquivo.excecao.ExcecaoManipulacaoArquivo;
import br.gov.tordetra.comum.infra.log.LoggerComponente;

import com.google.inject.Inject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.logging.Level;

public class BDEmbutidoFachada {

    /**
     * Shared instance, created on the first call to getInstanciaPadraoSingleton and reused
     * afterwards.
     */
    private static BDEmbutidoFachada instanciaDefault;

    /**
     * These fields are filled by Guice field injection, so they stay null unless the instance
     * comes from the injector, as in getNovaInstancia.
     */
    @Inject
    private IGerenteBancoEmbutido gerenteBancoEmbutido;

    @Inject
    private IExecutorSql executorSql;

    @Inject
    private IGeradorSqlDoXml geradorSqlDoXml;

    @Inject
    private IGerenteSessao gerenteSessao;
    
    /**
     * Set only by getNovaInstancia after injection, and read later by getFabricaPreparedStatement.
     */
    private FabricaObjetosComponente fabricaObjetosComponente;

    private FabricaDao fabricaDao;
    
    /**
     * Created on the first call to getFabricaPreparedStatement, then cached.
     */
    private FabricaPreparedStatement fabricaPreparedStatement;
    
    private ConfiguracoesConexao configuracoesConexao;

    /**
     * @param arquivoConfigConexao
     * @return
     */
    public static BDEmbutidoFachada getInstanciaPadraoSingleton(InputStream arquivoConfigConexao) {
        // Only the first call reads its stream. Later calls ignore arquivoConfigConexao and return
        // the cached facade, which uses the default Derby component settings.
        if (instanciaDefault == null) {
            ConfiguracoesComponente configuracoes = ConfiguracoesComponente.getInstanciaPadraoDerbySingleton();
            instanciaDefault = getNovaInstancia(configuracoes, ConfiguracoesConexao.getNovaInstancia(arquivoConfigConexao));
        }
        return instanciaDefault;
    }

    /**
     * @param configuracoes
     * @param configuracoesConexao
     * @return
     */
    public static BDEmbutidoFachada getNovaInstancia(ConfiguracoesComponente configuracoes, ConfiguracoesConexao configuracoesConexao) {
        FabricaObjetosComponente fabrica = new FabricaObjetosComponente(configuracoes, configuracoesConexao);
        // The facade must come from the factory so its @Inject fields are populated. The
        // non-injected fields are assigned right after, before the facade is returned.
        BDEmbutidoFachada fachada = fabrica.getInstancia(BDEmbutidoFachada.class);
        fachada.fabricaObjetosComponente = fabrica;
        fachada.fabricaDao = new FabricaDao(fabrica);
        fachada.setConfiguracoesConexao(configuracoesConexao);
        return fachada;
    }

    /**
     * Escolhe as configurações do componente pelo SGBD configurado (Derby por padrão).
     */
    public static BDEmbutidoFachada getNovaInstanciaPadrao(ConfiguracoesConexao configuracoesConexao) {
        ConfiguracoesComponente configuracoesComponente = null;
        String sgbd = configuracoesConexao.getConfiguracao(ConfiguracoesConexao.EnumConfiguracaoConexao.CONFIGURACAO_SGBD);
        // Null, blank or "derby" in any letter case selects Derby, and "h2" selects H2. Any other
        // value, for example "postgres", falls through to the MySQL settings.
        if (sgbd == null || sgbd.trim().equals("") || sgbd.equalsIgnoreCase("DERBY")) {
            configuracoesComponente = ConfiguracoesComponente.getNovaInstanciaPadraoDerby();
        } else if (sgbd.equalsIgnoreCase("H2")) {
            configuracoesComponente = ConfiguracoesComponente.getNovaInstanciaPadraoH2();
        } else {
            configuracoesComponente = ConfiguracoesComponente.getNovaInstanciaPadraoMySql();
        }
        return getNovaInstancia(configuracoesComponente, configuracoesConexao);
    }

    /**
     * Devolve a fábrica atual da fachada; os parâmetros não são usados.
     */
    protected FabricaObjetosComponente getFabricaObjetosComponente(ConfiguracoesComponente configuracoes,
            ConfiguracoesConexao configuracoesConexao) {
        return fabricaObjetosComponente;
    }

    /**
     * @return the fabricaPreparedStatement
     */
    public FabricaPreparedStatement getFabricaPreparedStatement() {
        if (fabricaPreparedStatement == null) {
            // Needs fabricaObjetosComponente to be set, which only getNovaInstancia does.
            fabricaPreparedStatement = fabricaObjetosComponente.getInstancia(FabricaPreparedStatement.class);
        }
        return fabricaPreparedStatement;
    }

    /**
     * @return the gerenteBancoEmbutido
     */
    public IGerenteBancoEmbutido getGerenteBancoEmbutido() {
        return gerenteBancoEmbutido;
    }

    /**
     * @param classe
     * @return
     */
    public IDAOGenerico getDaoGenerico(Class classe) {
        return fabricaDao.getDaoSingleton(classe);
    }
    
    public DaoGenericoAbstrato getDaoGenericoQueHerdaDeDaoAbstrato(Class classeDaoGenericoQueHerdaDeDaoAbstrato) {
        return fabricaDao.getDaoQueHerdaDeDaoAbstratoSingleton(classeDaoGenericoQueHerdaDeDaoAbstrato);
    }

    /**
     * @param identificadorDaQuery
     * @return
     */
    public String getQueryDoXml(String identificadorDaQuery, IProvedorDeParametrosDoXml provedorDeParametros) {
        // Only builds the SQL text from the XML identifier and parameters; nothing is executed.
        return geradorSqlDoXml.getSqlDoXml(identificadorDaQuery, provedorDeParametros);
    }

    /**
     * @param identificadorDaQuery
     * @param resultSetComScroll
     * @param resultSetAtualizavel
     * @return
     */
    public ResultSet executarQueryDoXml(String identificadorDaQuery, IProvedorDeParametrosDoXml provedorDeParametros, boolean resultSetComScroll, boolean resultSetAtualizavel)
            throws ExcecaoBanco {
        return executorSql.executarQueryDoXml(identificadorDaQuery, provedorDeParametros, resultSetComScroll, resultSetAtualizavel);
    }
    
    public ResultSet executarQuery(String sql, boolean resultSetComScroll, boolean resultSetAtualizavel) throws ExcecaoBanco {
        return executorSql.executarQuery(sql, resultSetComScroll, resultSetAtualizavel);
    }

    /**
     * @param identificadorDaQuery
     * @param provedorDeParametros
     * @param quantidadeRegistrosPorPagina
     * @return
     */
    public IIteradorPaginas executarQueryDoXmlPaginado(String identificadorDaQuery, IProvedorDeParametrosDoXml provedorDeParametros, Long quantidadeRegistrosPorPagina)
            throws ExcecaoBanco {
        return executorSql.executarQueryDoXmlPaginado(identificadorDaQuery, provedorDeParametros, quantidadeRegistrosPorPagina);
    }

    /**
     * Executa um comando do CRUD.
     * @param tipoComando
     * @param provedorParametros
     * @return o ResultSet do comando.
     * @throws ExcecaoBanco
     */
    public ResultSet executarComando(EnumTiposDeComandosCrud tipoComando, IProvedorDeParametros provedorParametros, boolean resultSetComScroll, boolean resultSetAtualizavel)
            throws ExcecaoBanco {
        return executorSql.executarComando(tipoComando, provedorParametros, resultSetComScroll, resultSetAtualizavel);
    }

    /**
     * @param provedorParametros
     * @param quantidadeRegistrosPorPagina
     * @return
     * @throws ExcecaoBanco
     */
    public IIteradorPaginas executarComandoPaginado(IProvedorDeParametros provedorParametros, Long quantidadeRegistrosPorPagina) throws ExcecaoBanco {
        // Despite the command name, this routes to the paged query of IExecutorSql.
        return executorSql.executarQueryPaginada(provedorParametros, quantidadeRegistrosPorPagina);
    }
    
    /**
     * Executa comando estrutural e fecha a conexão usada, se ainda aberta.
     *
     * @param tipoComando the tipo comando
     * @param provedorDeParametrosEstruturais the provedor parametros
     * @throws ExcecaoBanco the excecao banco
     */
    public void executarComandoEstrutural(EnumTiposDeComandosEstruturais tipoComando, IProvedorDeParametrosEstruturais provedorDeParametrosEstruturais)
            throws ExcecaoBanco {
        ResultSet rs = executorSql.executarComandoEstrutural(tipoComando, provedorDeParametrosEstruturais);
        try {
            if (rs != null) {
                // The ResultSet serves only to reach its connection, which is wrapped in
                // ConnectionDelegator and closed if still open. The ResultSet and its Statement
                // are not closed explicitly here.
                ConnectionDelegator connectionDelegator = new ConnectionDelegator(rs.getStatement().getConnection());
                if (connectionDelegator.isClosed() == false) {
                    connectionDelegator.close();
                }
            }
        }
        catch (SQLException e) {
            // A failure while closing is only logged at INFO, so the structural command still
            // returns normally.
            LoggerComponente.getLogger().log(Level.INFO, "Erro ao fechar ResultSet.", e);
        }
    }
    
    public ISessao getSessao() {
        return gerenteSessao.getSessao();
    }

    /**
     * @return the executorSql
     */
    public IExecutorSql getExecutorSql() {
        return executorSql;
    }

	public void executarScript(InputStream arquivoScript, String ... variaveisScript) throws ExcecaoBanco, ExcecaoManipulacaoArquivo {
		String[] comandos;
		try {
			// The text is split at every ';', including one inside a quoted literal. For "CREATE
			// TABLE A(x INT);\nINSERT INTO A VALUES({0});\n" the pieces are two statements and a
			// trailing "\n", which executarComandosDoScript skips as blank.
			comandos = inputStreamToString(arquivoScript).split(";");
		} catch (IOException e) {
			throw new ExcecaoManipulacaoArquivo("Houve um erro ao ler o script.", e);
		}
		executarComandosDoScript(comandos, variaveisScript);
	}

	private String inputStreamToString(InputStream is) throws IOException {
        // All bytes are collected first and then decoded with the platform default charset by
        // ByteArrayOutputStream.toString(). The input stream itself is not closed by this method.
        String str = "";
        try (ByteArrayOutputStream result = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            str = result.toString();
        }
        return str;
	}

	public void executarScriptComDelimitador(InputStream arquivoScript, String delimitador, String ... variaveisScript) throws ExcecaoBanco, ExcecaoManipulacaoArquivo {
		String[] comandos;
		try {
			// String.split treats the delimiter as a regular expression, so a delimiter such as
			// "|" or "." must be escaped to split on the literal character.
			comandos = inputStreamToString(arquivoScript).split(delimitador);
		} catch (IOException e) {
			throw new ExcecaoManipulacaoArquivo("Houve um erro ao ler o script com delimitador.", e);
		}
		executarComandosDoScript(comandos, variaveisScript);
	}

	/**
	 * Executa os comandos do script numa transação, desfeita em caso de erro; dentro de uma transação
	 * aberta pelo chamador, executa nela e deixa o commit ou o rollback para ele.
	 */
	private void executarComandosDoScript(String[] comandos, String ... variaveisScript) throws ExcecaoBanco {
		boolean isMinhaTransacao = false;
		try {
			// A transaction is opened only when the session has none. isMinhaTransacao records
			// that, so commit and rollback run only for a transaction opened here and a caller's
			// transaction stays under the caller's control.
			if (!getSessao().temTransacaoAberta()) {
				getSessao().abrirTransacao();
				isMinhaTransacao = true;
			}
			// getSessao is called again for each statement, and the transaction spans them all
			// only if it keeps returning the same session.
			for (int i = 0; i < comandos.length; i++) {
				if (!comandos[i].trim().equals("")) {
					// MessageFormat replaces {0}, {1} and so on with variaveisScript in order. It
					// also treats single quotes as escapes, so a literal 'abc' in the SQL comes
					// out as abc unless it is written ''abc''.
					getSessao().executarSql(MessageFormat.format(comandos[i], (Object[]) variaveisScript), false, false);
				}
			}
			if (isMinhaTransacao) {
				getSessao().commitTransacao();
			}
		} catch (ExcecaoBanco e) {
			if (isMinhaTransacao) {
				getSessao().rollBackTransacao();
			}
			throw e;
		}
	}

    /**
     * Executa a inserção em lote.
     *
     * @param nomeTabela the nome tabela
     * @param nomeArquivo the nome arquivo
     * @throws ExcecaoBanco the excecao banco
     */
    public void executarInsercaoEmLote(final String nomeTabela, String nomeArquivo) throws ExcecaoBanco {
        executorSql.executarInsercaoEmLote(nomeTabela, nomeArquivo);
    }
    
    /**
     * Recupera o null para a inserção em lote.
     *
     * @return the null insercao em lote
     */
    public String getNullInsercaoEmLote(){
    	return executorSql.getNullInsercaoEmLote();
    }
    

	/**
     * @return the configuracoesConexao
     */
	public ConfiguracoesConexao getConfiguracoesConexao() {
		return configuracoesConexao;
	}

	/**
	 * @param configuracoesConexao the configuracoesConexao to set
	 */
	public void setConfiguracoesConexao(ConfiguracoesConexao configuracoesConexao) {
		this.configuracoesConexao = configuracoesConexao;
	}

	public IGerenteSessao getGerenteSessao() {
		return gerenteSessao;
	}
	
	/**
	 * Encerra a sessão atual.
	 */
	public void fecharSessao () {
	    try {
            // An ExcecaoBanco from closing the session is printed and swallowed, so this method
            // returns normally either way.
            gerenteSessao.encerrarSessao();
        }
        catch (ExcecaoBanco e) {
            e.printStackTrace();
        }
	}

}
