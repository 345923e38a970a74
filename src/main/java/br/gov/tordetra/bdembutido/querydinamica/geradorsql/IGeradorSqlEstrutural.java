package br.gov.tordetra.bdembutido.querydinamica.geradorsql;

import java.util.List;

/**
 * Generates DDL for table, column and index changes. Each method returns the statement texts as a
 * list, so one request may produce several commands. Removing a table is checked by
 * verificarParametrosRemoverTabela, which requires only the table name.
 */
public interface IGeradorSqlEstrutural {

    /**
     * Cria uma tabela no banco
     *
     * @param parametros os parâmetros para a criação da tabela
     */
    public List<String> criarTabela(IProvedorDeParametrosEstruturais parametros);

    /**
     * Cria índices para uma tabela no banco
     *
     * @param parametros os parâmetros para a criação dos índices
     */
    public List<String> criarIndices(IProvedorDeParametrosEstruturais parametros);

    /**
     * Método para alterar coluna em tabelas.
     * 
     * As informações necessárias para que o método funcione estão no parâmetro
     * 
     * @param parametros os parâmetros para alterar a coluna
     */
    public List<String> alterarColunas(IProvedorDeParametrosEstruturais parametros);

    /**
     * Método para incluir coluna em tabelas.
     * 
     * As informações necessárias para que o método funcione estão no parâmetro
     * 
     * @param parametros os parâmetros para a inclusão de coluna
     */
    public List<String> incluirColunas(IProvedorDeParametrosEstruturais parametros);

    /**
     * Remove uma ou mais colunas
     * 
     * @param parametros os parâmetros para remover a coluna
     */
    public List<String> removerColunas(IProvedorDeParametrosEstruturais parametros);

    /**
     * Remove uma tabela do banco
     * 
     * @param parametrosCriarTabela os parâmetros para a remoção da tabela
     */
    public List<String> removerTabela(IProvedorDeParametrosEstruturais parametrosCriarTabela);
}
