/*
 * Substituto (stubs/) da biblioteca comum do fabricante, br.gov.tordetra.comum, que nenhum
 * repositório serve: escrito a partir dos chamadores do bdembutido, só com os membros que eles usam.
 */
package br.gov.tordetra.comum.arquivo;

import java.io.File;

public final class Arquivo {

    private Arquivo() {
    }

    /**
     * Apaga o diretório com todo o seu conteúdo.
     */
    public static void apagarDiretorio(File diretorio) {
        File[] filhos = diretorio.listFiles();
        if (filhos != null) {
            for (File filho : filhos) {
                apagarDiretorio(filho);
            }
        }
        diretorio.delete();
    }
}
