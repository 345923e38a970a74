package br.gov.tordetra.bdembutido;

import br.gov.tordetra.bdembutido.querydinamica.annotations.Campo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Id;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Tabela;

/** Classe anotada de um chamador com id Integer gerado e um atributo Boolean, na tabela TAREFA. */
@Tabela(nome = "TAREFA")
public class Tarefa {

    @Id(auto_increment = true)
    @Campo(nome = "ID")
    private Integer id;

    @Campo(nome = "CONCLUIDA")
    private Boolean concluida;

    public Tarefa() {
    }

    public Tarefa(Boolean concluida) {
        this.concluida = concluida;
    }

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Boolean getConcluida() { return concluida; }
    public void setConcluida(Boolean concluida) { this.concluida = concluida; }
}
