/*
 * Substituto (stubs/) da biblioteca comum do fabricante, br.gov.tordetra.comum, que nenhum
 * repositório serve: escrito a partir dos chamadores do bdembutido, só com os membros que eles usam.
 */
package br.gov.tordetra.comum.mensagem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Lê as mensagens de um arquivo de propriedades (UTF-8), uma por identificador.
 */
public class ProvedorMensagensProperties {

    private Properties mensagens = new Properties();

    public ProvedorMensagensProperties(InputStream arquivoMensagens) throws IOException {
        try (InputStreamReader leitor = new InputStreamReader(arquivoMensagens, StandardCharsets.UTF_8)) {
            mensagens.load(leitor);
        }
    }

    public String getMensagem(String id) {
        return mensagens.getProperty(id);
    }
}
