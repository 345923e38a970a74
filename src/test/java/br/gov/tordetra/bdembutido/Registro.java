/*
 * Maps the REGISTRO table with one column, DESCRICAO, and inherits the rest of its persistence
 * behaviour from ObjetoPersistente. buscarAtributosDoObjeto returns the descricao value passed
 * through configurarAtributosDoObjeto.
 */
package br.gov.tordetra.bdembutido;

import br.gov.tordetra.bdembutido.entidade.ObjetoPersistente;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Campo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Tabela;

/** Objeto persistente de um chamador, com hash de integridade, na tabela REGISTRO. */
@Tabela(nome = "REGISTRO")
public class Registro extends ObjetoPersistente {

    @Campo(nome = "DESCRICAO")
    private String descricao;

    public Registro() {
    }

    public Registro(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }

    /**
     * Only descricao is passed, so no other value enters the array this returns.
     */
    @Override
    protected String[] buscarAtributosDoObjeto() {
        return configurarAtributosDoObjeto(descricao);
    }
}
