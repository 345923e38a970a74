/*
 * Substituto (stubs/) da biblioteca comum do fabricante, br.gov.tordetra.comum, que nenhum
 * repositório serve: escrito a partir dos chamadores do bdembutido, só com os membros que eles usam.
 */
package br.gov.tordetra.comum.mensagem;

/**
 * Fornece o texto de uma mensagem.
 */
public interface IProvedorMensagem {

    String getMensagem();
}
