/*
 * Substituto (stubs/) da biblioteca comum do fabricante, br.gov.tordetra.comum, que nenhum
 * repositório serve: escrito a partir dos chamadores do bdembutido, só com os membros que eles usam.
 */
package br.gov.tordetra.comum.ioc.fabricaobjetos.configuracao.leitor;

import br.gov.tordetra.comum.ioc.fabricaobjetos.configuracao.ConfiguracaoFabricaObjetos;
import br.gov.tordetra.comum.xml.LerXML;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lê a configuração de uma fábrica de objetos de um XML com elementos
 * &lt;mapeamento interface="..." implementacao="..." unica="true|false"/&gt;.
 */
public class LeitorConfiguracaoXml {

    private ConfiguracaoFabricaObjetos configuracao = new ConfiguracaoFabricaObjetos();

    public LeitorConfiguracaoXml(InputStream arquivoConfiguracao) {
        try {
            NodeList mapeamentos = LerXML.obterUnicaInstancia().getDOM(arquivoConfiguracao, true).getElementsByTagName("mapeamento");
            for (int i = 0; i < mapeamentos.getLength(); i++) {
                Element mapeamento = (Element) mapeamentos.item(i);
                configuracao.adicionarMapeamentoInterfaceImplementacao(Class.forName(mapeamento.getAttribute("interface")),
                        Class.forName(mapeamento.getAttribute("implementacao")), Boolean.parseBoolean(mapeamento.getAttribute("unica")));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Configuração da fábrica de objetos inválida.", e);
        }
    }

    public ConfiguracaoFabricaObjetos getConfiguracaoFabricaObjetos() {
        return configuracao;
    }
}
