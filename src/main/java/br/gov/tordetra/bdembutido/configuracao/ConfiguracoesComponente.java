/*
 * Loads the object-factory configuration from an XML resource on the classpath for Derby, MySQL or
 * H2. Each factory method builds a new instance, opens the chosen resource and hands it to
 * LeitorConfiguracaoXml, whose result becomes the held configuration. Only the Derby variant also
 * has a shared cached instance.
 */
package br.gov.tordetra.bdembutido.configuracao;

import br.gov.tordetra.comum.ioc.fabricaobjetos.configuracao.ConfiguracaoFabricaObjetos;
import br.gov.tordetra.comum.ioc.fabricaobjetos.configuracao.leitor.LeitorConfiguracaoXml;

import java.io.InputStream;

public class ConfiguracoesComponente {

    public static final String CONFIGURACOES_SERPRO_SPED_BDEMBUTIDO_CONFIGURACAO_XML_DERBY =
	    "/configuracoes/serpro.bdembutido.configuracao.derby.xml";
    public static final String CONFIGURACOES_SERPRO_SPED_BDEMBUTIDO_CONFIGURACAO_XML_MYSQL =
	    "/configuracoes/serpro.bdembutido.configuracao.mysql.xml";
    public static final String CONFIGURACOES_SERPRO_SPED_BDEMBUTIDO_CONFIGURACAO_XML_H2 =
	    "/configuracoes/serpro.bdembutido.configuracao.h2.xml";

    public ConfiguracaoFabricaObjetos configuracaoFabricaObjetos;

    private static ConfiguracoesComponente instanciaPadraoSingleton;

    private ConfiguracoesComponente() {

    }

    public static ConfiguracoesComponente getInstanciaPadraoDerbySingleton() {

	// The first call builds and caches the Derby instance, and later calls return that same
	// object. A setConfiguracao on it is therefore seen by every caller of this method.
	if (instanciaPadraoSingleton == null) {
	    instanciaPadraoSingleton = getNovaInstanciaPadraoDerby();
	}

	return instanciaPadraoSingleton;
    }

    public static ConfiguracoesComponente getNovaInstanciaPadraoDerby() {

	ConfiguracoesComponente config = new ConfiguracoesComponente();

	// The leading slash makes the path absolute from the classpath root. getResourceAsStream
	// returns null when the resource is absent, and that null goes to the reader unchanged.
	config.carregarConfiguracao(ConfiguracoesComponente.class
		.getResourceAsStream(CONFIGURACOES_SERPRO_SPED_BDEMBUTIDO_CONFIGURACAO_XML_DERBY));

	return config;
    }

    public static ConfiguracoesComponente getNovaInstanciaPadraoMySql() {
	ConfiguracoesComponente config = new ConfiguracoesComponente();
	config.carregarConfiguracao(ConfiguracoesComponente.class
		.getResourceAsStream(CONFIGURACOES_SERPRO_SPED_BDEMBUTIDO_CONFIGURACAO_XML_MYSQL));
	return config;
    }

    public static ConfiguracoesComponente getNovaInstanciaPadraoH2() {

	ConfiguracoesComponente config = new ConfiguracoesComponente();

	config.carregarConfiguracao(ConfiguracoesComponente.class
		.getResourceAsStream(CONFIGURACOES_SERPRO_SPED_BDEMBUTIDO_CONFIGURACAO_XML_H2));

	return config;
    }

    /**
     * Overwrites whatever configuration was loaded or set before. This method does not close the
     * stream.
     */
    public void carregarConfiguracao(InputStream is) {
	LeitorConfiguracaoXml leitor = new LeitorConfiguracaoXml(is);
	configuracaoFabricaObjetos = leitor.getConfiguracaoFabricaObjetos();
    }

    public ConfiguracaoFabricaObjetos getConfiguracoes() {
	return this.configuracaoFabricaObjetos;
    }

    /**
     * Replaces the configuration directly, without reading any XML.
     */
    public void setConfiguracao(ConfiguracaoFabricaObjetos configuracao) {
	configuracaoFabricaObjetos = configuracao;
    }

}
