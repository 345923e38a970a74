package br.gov.tordetra.bdembutido.gerente.datasource.preparedstatement;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

/**
 * Define a entidade responsável por realizar a execução dos comandos
 * dinâmicos.
 *
 */
public interface IPreparedStatement {

    /**
     * Inicializa o comando sql.
     *
     * @param sql
     */
    public void setSql(String sql);

    /**
     * Retorna a entidade responsável por encapsular uma frase SQL.
     *
     * @return
     * @throws ExcecaoBanco
     */
    public PreparedStatement getPreparedStatementDoJDBC() throws ExcecaoBanco;

    /**
     * Realiza a execução do comando sql no banco.
     *
     * @param <T> tipo do objeto do domínio
     * @param objeto
     * @return
     * @throws ExcecaoBanco
     */
    public <T> List<T> executarComandoComConversaoEmObjetosDominio(T objeto)
            throws ExcecaoBanco;

    /**
     * Retorna o objeto {@link ResultSet} da consulta realizada
     *
     * @return
     * @throws ExcecaoBanco
     */
    public ResultSet executarComando() throws ExcecaoBanco;

    /**
     * Fecha a instância do {@link PreparedStatement}.
     *
     * @throws ExcecaoBanco
     */
    public void fecharPreparedStatement() throws ExcecaoBanco;
}
