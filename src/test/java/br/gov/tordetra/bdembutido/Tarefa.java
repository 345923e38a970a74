package br.gov.tordetra.bdembutido;

import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Campo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Id;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Tabela;

import java.util.Date;

/** Classe anotada de um chamador com id Integer gerado, um atributo Boolean e um TIMESTAMP, na tabela TAREFA. */
@Tabela(nome = "TAREFA")
public class Tarefa {

    @Id(auto_increment = true)
    @Campo(nome = "ID")
    private Integer id;

    @Campo(nome = "CONCLUIDA")
    private Boolean concluida;

    /**
     * The column type is given explicitly, while Pessoa's Date field nascimento relies on the
     * default mapping.
     */
    @Campo(nome = "PRAZO", tipo = EnumTiposDeCampo.TIMESTAMP)
    private Date prazo;

    public Tarefa() {
    }

    public Tarefa(Boolean concluida) {
        this.concluida = concluida;
    }

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Boolean getConcluida() { return concluida; }
    public void setConcluida(Boolean concluida) { this.concluida = concluida; }
    public Date getPrazo() { return prazo; }
    public void setPrazo(Date prazo) { this.prazo = prazo; }
}
