package br.gov.tordetra.bdembutido;

import br.gov.tordetra.bdembutido.querydinamica.annotations.Campo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.EnumPersistente;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Id;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Tabela;

import java.util.Date;

import teste.br.gov.serpro.bdembutido.querydinamica.annotations.parser.Sexo;

/** Classe anotada de um chamador, na tabela PESSOA. */
@Tabela(nome = "PESSOA")
public class Pessoa {

    /**
     * Stays null on objects built here; tests that need it for UPDATE or DELETE set it from the
     * row they read.
     */
    @Id(auto_increment = true)
    @Campo(nome = "ID")
    private Long id;

    @Campo(nome = "NOME")
    private String nome;

    /**
     * No column name is given here, yet the tests read this field back as column IDADE.
     */
    @Campo
    private Integer idade;

    @EnumPersistente
    private Sexo sexo;

    @Campo
    private Date nascimento;

    public Pessoa() {
    }

    public Pessoa(String nome, Integer idade, Sexo sexo) {
        this.nome = nome;
        this.idade = idade;
        this.sexo = sexo;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public Integer getIdade() { return idade; }
    public void setIdade(Integer idade) { this.idade = idade; }
    public Sexo getSexo() { return sexo; }
    public void setSexo(Sexo sexo) { this.sexo = sexo; }
    public Date getNascimento() { return nascimento; }
    public void setNascimento(Date nascimento) { this.nascimento = nascimento; }

    @Override
    public String toString() {
        // A null name prints as "null" inside list strings.
        return nome;
    }
}
