/*
 * Substituto (stubs/) da biblioteca comum do fabricante, br.gov.tordetra.comum, que nenhum
 * repositório serve: escrito a partir dos chamadores do bdembutido, só com os membros que eles usam.
 */
package br.gov.tordetra.comum.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class UtilResources {

    private UtilResources() {
    }

    /**
     * Abre o recurso do classpath com o caminho dado ou, se não houver, o arquivo com esse caminho.
     */
    public static InputStream getInputStream(String caminho) throws FileNotFoundException {
        InputStream recurso = UtilResources.class.getResourceAsStream(caminho.startsWith("/") ? caminho : "/" + caminho);
        return recurso != null ? recurso : new FileInputStream(caminho);
    }
}
