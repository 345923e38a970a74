/*
 * Holds connection settings in a Properties object whose keys are the names of the enum constants.
 * A properties stream fills it, and the second factory then overrides the database name. Reads and
 * writes by enum go through the same key name.
 */
package br.gov.tordetra.bdembutido.configuracao;

import br.gov.tordetra.bdembutido.excecao.ExcecaoCarregarConfiguracao;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.comum.infra.log.LoggerComponente;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;

public class ConfiguracoesConexao {

    /**
     * Each constant's name is the exact key expected in the properties stream. For example, the
     * port is read from the line starting with CONFIGURACAO_PORTA.
     */
    public static enum EnumConfiguracaoConexao {
	CONFIGURACAO_SGBD, CONFIGURACAO_PORTA, CONFIGURACAO_NOME_BANCO, CONFIGURACAO_CAMINHO_BANCO, CONFIGURACAO_HOST, CONFIGURACAO_USUARIO, CONFIGURACAO_SENHA, CONFIGURACAO_CAMINHO_XML_QUERIES,

	CONFIGURACAO_CAMINHO_CONFIGURACOES_SGBD, CONFIGURACAO_PROPERTIES_CONFIGURACOES_SGBD, CONFIGURACAO_STRING_CONEXAO_OUTROS, CONFIGURACAO_FETCH_SIZE
    }

    private Properties configuracoes = new Properties();

    public static ConfiguracoesConexao getNovaInstancia(InputStream isArquivo) {
	ConfiguracoesConexao configConexao = new ConfiguracoesConexao();
	configConexao.carregarConfiguracao(isArquivo);

	return configConexao;
    }

    public static ConfiguracoesConexao getNovaInstanciaComBancoDiferente(InputStream isArquivo,
	    String nomeBanco) {
	ConfiguracoesConexao instancia = new ConfiguracoesConexao();
	instancia.carregarConfiguracao(isArquivo);
	// Runs after the load, so it replaces any database name the file supplied.
	instancia.setConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_NOME_BANCO, nomeBanco);
	return instancia;
    }

    /**
     * The stream is closed here whether the load succeeds or fails. A load IOException becomes the
     * unchecked ExcecaoCarregarConfiguracao, while a close IOException is only logged.
     */
    public void carregarConfiguracao(InputStream isArquivo) {
	InputStream arquivoConfiguracoesComuns = isArquivo;

	try {
	    configuracoes.load(arquivoConfiguracoesComuns);

	} catch (IOException e) {
	    throw new ExcecaoCarregarConfiguracao(
		    MensagensBDEmbutido.MSG_INT_ERRO_AO_CARREGAR_CONFIGURACAO.getMensagem(), e);
	} finally {
	    try {
		if (arquivoConfiguracoesComuns != null) {
		    arquivoConfiguracoesComuns.close();
		}
	    } catch (IOException e) {
		LoggerComponente.getLogger().log(Level.INFO, "Erro ao tentar fechar o InputStream.", e);
	    }
	}
    }

    public String getConfiguracao(EnumConfiguracaoConexao configuracao) {
	// Returns null for a missing key. It throws ClassCastException if a non-String was stored
	// through the Object setter.
	return (String) getConfiguracaoObject(configuracao);
    }

    public Object getConfiguracaoObject(EnumConfiguracaoConexao configuracao) {
	return configuracoes.get(configuracao.name());
    }

    public void setConfiguracao(EnumConfiguracaoConexao configuracao, Object valor) {
	// The enum does not override toString, so this key equals the name() used for reads.
	configuracoes.put(configuracao.toString(), valor);
    }

    /**
     * Returns the live Properties, so any change the caller makes alters this instance.
     */
    public Properties getConfiguracoes() {
	return configuracoes;
    }

    /**
     * @param nome
     * @param valor
     */
    public void setConfiguracao(String nome, String valor) {
	// Accepts any key, including ones that match no enum constant.
	configuracoes.setProperty(nome, valor);
    }
}
