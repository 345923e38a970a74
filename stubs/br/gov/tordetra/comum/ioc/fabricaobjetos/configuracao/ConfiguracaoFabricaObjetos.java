/*
 * Substituto (stubs/) da biblioteca comum do fabricante, br.gov.tordetra.comum, que nenhum
 * repositório serve: escrito a partir dos chamadores do bdembutido, só com os membros que eles usam.
 */
package br.gov.tordetra.comum.ioc.fabricaobjetos.configuracao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Mapeamentos de uma fábrica de objetos: interface para implementação e nome para valor.
 */
public class ConfiguracaoFabricaObjetos {

    private Map<Class, Object> implementacoes = new LinkedHashMap<Class, Object>();
    private Set<Class> instanciasUnicas = new HashSet<Class>();
    private Map<String, Object> valoresNomeados = new LinkedHashMap<String, Object>();
    private Map<String, Class> tiposNomeados = new HashMap<String, Class>();

    /**
     * A interface passa a ser servida pelo objeto dado.
     */
    public void adicionarMapeamentoInterfaceImplementacao(Class interfaceMapeada, Object implementacao) {
        implementacoes.put(interfaceMapeada, implementacao);
    }

    /**
     * A interface passa a ser servida pela classe dada: uma instância por fábrica, se única, ou uma
     * nova a cada pedido.
     */
    public void adicionarMapeamentoInterfaceImplementacao(Class interfaceMapeada, Class implementacao, boolean instanciaUnica) {
        implementacoes.put(interfaceMapeada, implementacao);
        if (instanciaUnica) {
            instanciasUnicas.add(interfaceMapeada);
        }
    }

    /**
     * Valor do tipo dado, injetado onde houver @Named(nome); pode ser nulo.
     */
    public void adicionarMapeamentoStringImplementacao(Class tipo, String nome, Object valor) {
        tiposNomeados.put(nome, tipo);
        valoresNomeados.put(nome, valor);
    }

    public Map<Class, Object> getImplementacoes() {
        return implementacoes;
    }

    public boolean isInstanciaUnica(Class interfaceMapeada) {
        return instanciasUnicas.contains(interfaceMapeada);
    }

    public Map<String, Object> getValoresNomeados() {
        return valoresNomeados;
    }

    public Class getTipoNomeado(String nome) {
        return tiposNomeados.get(nome);
    }
}
