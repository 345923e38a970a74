/*
 * Declares the contract for managing an embedded database server. It covers starting the server on
 * a default or given port, stopping it, and asking whether it runs and on which port. It also
 * covers creating and dropping databases and schemas, and listing databases, schemas, tables and
 * table columns. Every one of the eighteen operations declares ExcecaoBanco, so callers handle one
 * checked exception type for all failures.
 */
package br.gov.tordetra.bdembutido.gerente;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;

import java.util.List;

public interface IGerenteBancoEmbutido {

    public abstract void iniciarSGBDComPortaPadrao() throws ExcecaoBanco;

    public abstract void iniciarSGBDComPorta(int portaBanco) throws ExcecaoBanco;

    public abstract void encerrarSGBD() throws ExcecaoBanco;

    public abstract void encerrarSGBD(int portaBanco) throws ExcecaoBanco;

    public abstract boolean isSGBDAtivo() throws ExcecaoBanco;

    public abstract int getPortaBanco() throws ExcecaoBanco;

    public abstract void criarBanco(String nomeBanco) throws ExcecaoBanco;

    /**
     * The criarBanco overloads add credentials and then a data-encryption flag.
     */
    public abstract void criarBanco(String nomeBanco, String user, String password) throws ExcecaoBanco;

    public abstract void criarBanco(String nomeBanco, String user, String password, boolean dataEncryption) throws ExcecaoBanco;

    public abstract void apagarBanco(String nomeBanco) throws ExcecaoBanco;

    public abstract void criarSchema(String nomeSchema) throws ExcecaoBanco;

    public abstract void apagarSchema(String nomeSchema) throws ExcecaoBanco;

    public abstract List<ParametrosColuna> getColunas(String nomeTabela) throws ExcecaoBanco;

    public abstract List<ParametrosColuna> getColunas(String nomeTabela, String esquema) throws ExcecaoBanco;

    public abstract List<String> getTabelas() throws ExcecaoBanco;

    public abstract List<String> getTabelas(String esquema) throws ExcecaoBanco;

    public abstract List<String> getBancos() throws ExcecaoBanco;

    public abstract List<String> getSchemas() throws ExcecaoBanco;
}
