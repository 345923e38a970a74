/*
 * Substituto (stubs/) da biblioteca comum do fabricante, br.gov.tordetra.comum, que nenhum
 * repositório serve: escrito a partir dos chamadores do bdembutido, só com os membros que eles usam.
 */
package br.gov.tordetra.comum.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Lê documentos XML em DOM.
 */
public final class LerXML {

    private static final LerXML INSTANCIA = new LerXML();

    private LerXML() {
    }

    public static LerXML obterUnicaInstancia() {
        return INSTANCIA;
    }

    /**
     * @param fecharArquivo fecha o InputStream depois da leitura
     */
    public Document getDOM(InputStream arquivo, boolean fecharArquivo) throws ParserConfigurationException, SAXException, IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(arquivo);
        } finally {
            if (fecharArquivo) {
                arquivo.close();
            }
        }
    }
}
