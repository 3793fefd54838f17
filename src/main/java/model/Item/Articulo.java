/*
 * Holds one listed article as plain strings: price, currency, condition, counts, image and link,
 * plus flags for free shipping and interest. getDescripcion builds the line shown for it from
 * currency, price and name.
 */
package model.Item;

public class Articulo extends Item  {

    private String imagen;
    private String cantidadDisponible;
    private String cantidadVendida;
    private String cantidadPreguntas;
    private String precio;
    private String url;
    private String moneda;
    private String condicion;
    private Boolean envioGratis;
    /**
     * Set only by the two-argument constructor; the full constructor leaves it null.
     */
    private Boolean interes;


    public Boolean getEnvioGratis ()
    {
        return envioGratis;
    }

    public void setEnvioGratis ( Boolean envioGratis)
    {
        this.envioGratis = envioGratis;
    }

    public String getCondicion() {
        return condicion;
    }
    public void setCondicion(String condicion) { this.condicion = condicion; }

    public String getMoneda() {
        return moneda;
    }
    public void setMoneda(String moneda) { this.moneda = moneda; }

    public String getImagen() {
        return imagen;
    }
    public void setImagen(String imagen) { this.imagen = imagen; }

    public String getCantidadDisponible() {
        return cantidadDisponible;
    }
    public void setCantidadDisponible(String cantidadDisponible) { this.cantidadDisponible = cantidadDisponible; }

    public String getCantidadVendida() {
        return cantidadVendida;
    }
    public void setCantidadVendida(String cantidadVendida) { this.cantidadVendida = cantidadVendida; }

    public String getCantidadPreguntas() {
        return cantidadPreguntas;
    }
    public void setCantidadPreguntas(String cantidadPreguntas) { this.cantidadPreguntas = cantidadPreguntas; }

    public String getPrecio() {
        return precio;
    }
    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) { this.url = url; }

    public Boolean getInteres() { return interes;  }
    public void setInteres(Boolean interes) { this.interes = interes; }

    /**
     * Builds a bare article that carries only its id and interest flag, leaving every other field
     * null.
     */
    public Articulo(String id, Boolean interes){
        this.setId(id);
        this.setInteres(interes);

    }

    /**
     * The sold and available counts default to "0" when null, and cantidadPreguntas starts as the
     * empty string, so those three getters return non-null values after this constructor.
     */
    public Articulo(String id, String nombre, String precio, String url, String cantidadVendida, String cantidadDisponible, String imagen, String moneda, String condicion, Boolean envioGratis){
        this.setId(id);
        this.setNombre(nombre);
        this.setPrecio(precio);
        this.setUrl(url);
        // Counts stay strings, so a null count becomes the text "0" rather than a number.
        this.setCantidadVendida(cantidadVendida != null ? cantidadVendida : "0");
        this.setCantidadDisponible(cantidadDisponible != null ? cantidadDisponible : "0");
        this.setImagen(imagen);
        this.setMoneda(moneda);
        this.setCondicion(condicion);
        this.setEnvioGratis(envioGratis);
        this.cantidadPreguntas = "";
    }

    /**
     * With moneda "$", precio "150" and nombre "Lamp" this gives "$ 150 - Lamp"; when precio is
     * null or "", only the name is returned, for example "Lamp".
     */
    @Override
    public String getDescripcion(){
        return (this.precio == null || this.precio.equals("")) ? this.getNombre() : this.getMoneda() + " "+ this.precio + " - " + this.getNombre();
    }
}
