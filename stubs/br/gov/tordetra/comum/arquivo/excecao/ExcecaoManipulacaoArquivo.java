/*
 * Substituto (stubs/) da biblioteca comum do fabricante, br.gov.tordetra.comum, que nenhum
 * repositório serve: escrito a partir dos chamadores do bdembutido, só com os membros que eles usam.
 */
package br.gov.tordetra.comum.arquivo.excecao;

public class ExcecaoManipulacaoArquivo extends Exception {

    private static final long serialVersionUID = 1L;

    public ExcecaoManipulacaoArquivo(String mensagem, Throwable causa) {
        super(mensagem, causa);
    }
}
